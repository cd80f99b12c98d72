/*
 * Robolectric tests for the older version's profile screens: single-field editing, doctor
 * certification with three photos, and the password change. Most tests log in with oldLogin, fill
 * the screen's inputs, click, and then check the toast, whether the screen finishes, and what the
 * server stored under the doctor's "Old" record. Photos reach the certification screen as activity
 * results: from a camera intent that returns a small bitmap, or from a document picker whose URI
 * is backed by a registered stream. Password changes are chained, so each new password must work
 * as the next step's old one and also for a fresh login.
 */
package com.ixmevia.doctor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.almelix.url.MyApp;
import com.ixmevia.doctor.activity.Activity_Login;
import com.ixmevia.doctor.activity.Activity_TabHostMain;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The older version's profile field, certification and password screens. */
public class OldProfileTest extends ScreenTest {

	private JSONObject stored(int id) throws Exception {
		// The older version's fields sit in a nested "Old" object of the doctor record, so that
		// object is what the tests read.
		return server.find("doctors", "Id", id).getJSONObject("Old");
	}

	private static Activity_perfectInfo field(String title) {
		// The title chooses which field the screen edits; hint and name fill its prompt and its
		// current value.
		Intent intent = new Intent().putExtra("title", title).putExtra("hint", "请输入").putExtra("name", "未填写");
		return Robolectric.buildActivity(Activity_perfectInfo.class, intent).setup().get();
	}

	@Test
	public void eachProfileFieldIsSavedOnTheServer() throws Exception {
		oldLogin("13800000001", "123456");
		// The characters that a query gives a meaning to go through as typed.
		String[][] fields = { { "设置姓名", "name", "李明远" }, { "修改擅长", "illness", "针灸&推拿" }, { "设置身份证", "CarID", "110101198001011234" },
				{ "设置邮箱", "Email", "lmy@example.com" }, { "修改介绍", "Brief", "从医二十年,有效率=90%" } };
		for (String[] f : fields) {
			Activity_perfectInfo screen = field(f[0]);
			((EditText) screen.findViewById(R.id.perfectinfo_input)).setText(f[2]);
			screen.findViewById(R.id.perfectinfo_save).performClick();
			// The save completes in the background, so the check waits until the screen finishes
			// itself before reading the server.
			idleUntil(screen::isFinishing);
			// Each field is read back from the server under its key, after the save for that field
			// only.
			assertEquals(f[2], stored(1).getString(f[1]));
		}
		// Only the email is checked on the in-memory model as well.
		assertEquals("lmy@example.com", MyApp.model.Email);
	}

	@Test
	public void aMalformedEmailIsRefusedByTheScreen() throws Exception {
		oldLogin("13800000001", "123456");
		Activity_perfectInfo screen = field("设置邮箱");
		EditText input = screen.findViewById(R.id.perfectinfo_input);
		input.setText("lmy.example.com");
		screen.findViewById(R.id.perfectinfo_save).performClick();
		assertEquals("邮箱格式错误", ShadowToast.getTextOfLatestToast());
		// The rejected text is cleared from the input, and the screen stays open.
		assertEquals("", input.getText().toString());
		assertFalse(screen.isFinishing());
		// The server keeps the seeded email, so nothing was sent.
		assertEquals("liming@example.com", stored(1).getString("Email"));
	}

	/** Picks "拍照" for the image view and hands back the camera's bitmap. */
	private static void takePhoto(Activity_DoctorAttestation screen, int view) {
		screen.findViewById(view).performClick();
		// Item 1 of the dialog picks the camera; item 0 is the picker used further down.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// A 40 by 30 bitmap under "data" is what the camera returns as a thumbnail, which the
		// screen reads from the result.
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void certificationSendsTheLicenceAndThreePhotos() throws Exception {
		oldLogin("13800000001", "123456");
		Activity_DoctorAttestation screen = Robolectric.buildActivity(Activity_DoctorAttestation.class).setup().get();
		takePhoto(screen, R.id.doctor_iv);
		takePhoto(screen, R.id.office_iv);
		takePhoto(screen, R.id.office_iv_two);
		((EditText) screen.findViewById(R.id.write_doctornum)).setText("110000000001");
		screen.findViewById(R.id.renzheng_bt).performClick();
		assertEquals("认证成功，请等待审核", toast());
		// The model takes the licence number, both licence paths and the badge path the server
		// stored.
		assertEquals("110000000001", MyApp.model.LicenseID);
		assertEquals(stored(1).getString("LicenseImg"), MyApp.model.LicenseImg);
		// Two paths joined by a comma: one for each office photo.
		assertEquals(2, MyApp.model.LicenseImg.split(",").length);
		assertEquals(stored(1).getString("Badge"), MyApp.model.Badge);
		try (InputStream badge = new URL(MyApp.URL_GBase + MyApp.model.Badge).openStream()) {
			// The bytes served for the badge must equal the file the screen saved as
			// regist_photo3.jpg, so the upload sent that file as it was.
			assertArrayEquals(Files.readAllBytes(Paths.get(MyApp.path + "regist_photo3.jpg")), badge.readAllBytes());
		}
	}

	@Test
	public void theBadgeAloneCompletesTheLicencePhotosAlreadyOnTheServer() throws Exception {
		oldLogin("13800000002", "654321");
		Activity_DoctorAttestation screen = Robolectric.buildActivity(Activity_DoctorAttestation.class).setup().get();
		// This doctor already has licence photos on the server; the second one must be loaded
		// before the screen counts it.
		idleUntil(() -> ((ImageView) screen.findViewById(R.id.office_iv_two)).getDrawable() != null);
		screen.findViewById(R.id.renzheng_bt).performClick();
		// With the badge still missing, the screen refuses to send and asks for all three images.
		assertEquals("请上传三张图片", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		takePhoto(screen, R.id.doctor_iv);
		screen.findViewById(R.id.renzheng_bt).performClick();
		assertEquals("认证成功，请等待审核", toast());
		// Only the badge is new, and the server now holds the same path as the model.
		assertEquals(MyApp.model.Badge, stored(2).getString("Badge"));
	}

	@Test
	public void aSingleLicencePhotoOnTheServerAndOneFromTheDocumentPickerComplete() throws Exception {
		// Leaves a single licence path before login, so only the first licence view fills from the
		// server.
		stored(2).put("LicenseImg", "/upload/lic2_1.png");
		oldLogin("13800000002", "654321");
		Activity_DoctorAttestation screen = Robolectric.buildActivity(Activity_DoctorAttestation.class).setup().get();
		idleUntil(() -> ((ImageView) screen.findViewById(R.id.office_iv)).getDrawable() != null);
		screen.findViewById(R.id.office_iv_two).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
		// A document URI of the media provider; the screen must read its bytes through the content
		// resolver.
		Uri document = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// Registers a 40 by 30 PNG as the stream behind the URI, so opening it yields a real
		// image.
		shadowOf(screen.getContentResolver()).registerInputStream(document, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(document));
		takePhoto(screen, R.id.doctor_iv);
		screen.findViewById(R.id.renzheng_bt).performClick();
		assertEquals("认证成功，请等待审核", toast());
		// The server photo plus the picked one make two paths again.
		assertEquals(2, stored(2).getString("LicenseImg").split(",").length);
	}

	@Test
	public void theChangedPasswordOpensTheLoginWhichThenTakesIt() throws Exception {
		oldLogin("13800000001", "123456");
		// The characters that a query gives a meaning to go through as typed.
		String[] passwords = { "123456", "Wf&2026", "Wf+2026 %" };
		// Starts at index 1, so each step changes from the previous password to the next: first
		// from 123456 to Wf&2026, then from Wf&2026 to "Wf+2026 %".
		for (int i = 1; i < passwords.length; i++) {
			Activity_XiugaiMima screen = password(passwords[i - 1], passwords[i], passwords[i]);
			// A successful change opens the login screen.
			assertEquals(Activity_Login.class.getName(), started(screen).getComponent().getClassName());
			assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
			// A fresh login with the new password must reach the main tabs.
			assertEquals(Activity_TabHostMain.class.getName(), login("13800000001", passwords[i]).getComponent().getClassName());
		}
	}

	@Test
	public void aDifferentConfirmOrAWrongOldPasswordStays() throws Exception {
		oldLogin("13800000001", "123456");
		Activity_XiugaiMima screen = password("123456", "abc123", "abc124");
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		// On a mismatch only the confirm field is cleared.
		assertEquals("", ((EditText) screen.findViewById(R.id.input_orderpsd_et)).getText().toString());
		ShadowToast.reset();
		screen = password("000000", "abc123", "abc123");
		assertEquals("原密码错误", toast());
		// A wrong old password opens nothing, and the server keeps the old password.
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals("123456", server.find("doctors", "Id", 1).getString("Password"));
	}

	private static Activity_XiugaiMima password(String old, String fresh, String confirm) {
		Activity_XiugaiMima screen = Robolectric.buildActivity(Activity_XiugaiMima.class).setup().get();
		((EditText) screen.findViewById(R.id.input_oldpsd_et)).setText(old);
		((EditText) screen.findViewById(R.id.input_newpsd_et)).setText(fresh);
		((EditText) screen.findViewById(R.id.input_orderpsd_et)).setText(confirm);
		// The inputs are filled before the click, because the screen reads all three on the click.
		screen.findViewById(R.id.finish).performClick();
		return screen;
	}
}
