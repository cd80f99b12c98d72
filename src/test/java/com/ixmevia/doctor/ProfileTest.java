/*
 * Drives the doctor profile the way a user works it: logging in, going from 我 to 医生信息, tapping
 * list rows to open text and option forms, and passing each form's result back with back(). Forms
 * are built with open() from the intent the screen started, and the screen's own receiveResult is
 * then called, so an edit reaches the screen only after back() has run. Saved values are read from
 * the "Pending" object of the server's doctor record. PreApprovalStatus is 2 after a submit and 1
 * after a withdrawal or an abandoned change. The class runs with TabHostShadow so that me() can
 * reach the 我 tab's activity.
 */
package com.ixmevia.doctor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.almelix.url.MyApp;
import com.ixmevia.doctor.activity.Activity_Doctor_Profile;
import com.ixmevia.doctor.activity.Activity_Form_Option;
import com.ixmevia.doctor.activity.Activity_Form_Text;
import com.ixmevia.doctor.activity.Activity_Regist_Doctor_Form_Option;
import com.ixmevia.doctor.activity.Activity_SysSetup;
import com.ixmevia.doctor.activity.User;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The doctor's profile, its forms, and its approval. */
@Config(shadows = TabHostShadow.class)
public class ProfileTest extends ScreenTest {

	@Test
	public void aDoctorAwaitingApprovalLogsInToThePendingProfile() {
		// For this account the login chain goes straight to the profile, and it has no back
		// button.
		Activity_Doctor_Profile profile = open(Activity_Doctor_Profile.class, login("13800000002", "654321"));
		assertEquals(View.INVISIBLE, profile.findViewById(R.id.header_back).getVisibility());
		assertEquals("完善医生信息", text(profile, R.id.header_title));
		assertEquals("提交", text(profile, R.id.header_right));
		assertEquals("退出账号", text(profile, R.id.btn_bottom));
		// Row 0 holds the name; row 2 is still empty before any edit.
		assertEquals("王芳", value(list(profile), 0));
		assertEquals("", value(list(profile), 2));
	}

	@Test
	public void theApprovedProfileOpensFromMeAndModifyingOpensThePendingOne() {
		// Doctor 71 has an approved profile and a rejected change, so the choice lists both.
		Activity_Form_Option choice = profileChoice("13800000071", "717171");
		assertEquals("已认证信息", ((TextView) row(list(choice), 0).findViewById(R.id.tv_name)).getText());
		assertEquals("修改中信息(审核失败)", ((TextView) row(list(choice), 1).findViewById(R.id.tv_name)).getText());
		tap(list(choice), 0);
		Activity_Doctor_Profile approved = open(Activity_Doctor_Profile.class, started(choice));
		assertEquals("医生信息", text(approved, R.id.header_title));
		assertEquals("瑞金医院", value(list(approved), 7));
		// Rows of the approved profile open nothing.
		tap(list(approved), 0);
		assertNull(shadowOf(approved).getNextStartedActivity());

		approved.findViewById(R.id.header_right).performClick();
		// Confirming the header action starts the pending copy and finishes the approved screen.
		yes();
		Activity_Doctor_Profile pending = open(Activity_Doctor_Profile.class, started(approved));
		assertTrue(approved.isFinishing());
		assertEquals("修改医生信息", text(pending, R.id.header_title));
		// Row 7 shows the pending hospital, which differs from the approved one.
		assertEquals("瑞金医院北院", value(list(pending), 7));
		tap(list(pending), 0);
		open(Activity_Form_Text.class, started(pending));
	}

	@Test
	public void anEditedTextIsSavedAndShown() throws Exception {
		Activity_Doctor_Profile profile = open(Activity_Doctor_Profile.class, login("13800000002", "654321"));
		tap(list(profile), 7);
		Intent request = started(profile);
		Activity_Form_Text form = open(Activity_Form_Text.class, request);
		assertEquals("就职医院", text(form, R.id.tv_title));
		((EditText) form.findViewById(R.id.et_value)).setText("协和医院");
		form.findViewById(R.id.header_right).performClick();
		// The form must finish before its result code and data are handed back to the profile.
		back(profile, request, form);
		assertEquals("协和医院", pending(2).getString("HospitalName"));
		assertEquals("协和医院", value(list(profile), 7));
	}

	@Test
	public void pickedOptionsAreSavedAndShown() throws Exception {
		Activity_Doctor_Profile profile = open(Activity_Doctor_Profile.class, login("13800000002", "654321"));
		// Each call gives the row, the option position, the Pending field, the stored value and
		// the shown text. Gender is stored as the number 2 but shown as 女.
		pick(profile, 2, 1, "Title", "主任医师", "主任医师");
		pick(profile, 4, 2, "City", "广州", "广州");
		pick(profile, 6, 1, "Gender", 2, "女");
		pick(profile, 10, 2, "Expertness", "咽喉", "咽喉");
	}

	private void pick(Activity_Doctor_Profile profile, int row, int option, String field, Object saved, String shown)
			throws Exception {
		tap(list(profile), row);
		Intent request = started(profile);
		Activity_Form_Option form = open(Activity_Form_Option.class, request);
		tap(list(form), option);
		back(profile, request, form);
		// The Pending field is compared with Object equality, so a stored number has to be passed
		// as an Integer, not as a string.
		assertEquals(saved, pending(2).get(field));
		assertEquals(shown, value(list(profile), row));
	}

	@Test
	public void anAvatarFromTheAlbumIsUploadedAndShown() throws Exception {
		Activity_Doctor_Profile profile = open(Activity_Doctor_Profile.class, login("13800000002", "654321"));
		Intent album = album(profile, list(profile), 1);
		// A temporary PNG is delivered as the album result's data URI.
		shadowOf(profile).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image())));
		assertEquals("上传头像成功", toast());
		String portrait = pending(2).getString("Portrait");
		// The stored portrait is a URL under URL_GBase, and the row shows that same URL.
		assertTrue(portrait.startsWith(MyApp.URL_GBase + "/"));
		assertEquals(portrait, shown(list(profile), 1));
		try (InputStream in = new URL(portrait).openStream()) {
			// The bytes served at the portrait URL must equal touxiang.png under MyApp.path.
			assertArrayEquals(Files.readAllBytes(Paths.get(MyApp.path, "touxiang.png")), in.readAllBytes());
		}
	}

	@Test
	public void theLicenceTypeAndBothPhotosAreSaved() throws Exception {
		Activity_Doctor_Profile profile = open(Activity_Doctor_Profile.class, login("13800000002", "654321"));
		tap(list(profile), 5);
		// A controller is kept so that the licence screen's lifecycle can be driven around the
		// type form.
		ActivityController<Activity_Regist_Doctor_Form_Option> licence =
				Robolectric.buildActivity(Activity_Regist_Doctor_Form_Option.class, started(profile)).setup();
		Activity_Regist_Doctor_Form_Option screen = licence.get();
		assertEquals(1, list(screen).getCount());
		tap(list(screen), 0);
		Intent request = started(screen);
		// The licence screen is paused and stopped while the type form is in front, then restarted
		// and resumed once the result is in. Afterwards its list has grown from one row to three.
		licence.pause().stop();
		Activity_Form_Option type = open(Activity_Form_Option.class, request);
		assertEquals("证件类型", text(type, R.id.tv_title));
		tap(list(type), 0);
		back(screen, request, type);
		licence.restart().resume();
		assertEquals("医师执业证", pending(2).getString("LicenseType"));
		assertEquals(3, list(screen).getCount());

		for (int slot = 1; slot <= 2; slot++) {
			Intent album = album(screen, list(screen), slot);
			shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image())));
			int photo = slot;
			// Each upload is waited on until its row holds a value before the next slot is tapped.
			idleUntil(() -> !shown(list(screen), photo).isEmpty());
		}
		// LicenseImg holds both uploaded URLs, comma-separated; they must differ, and the second
		// is shown in slot 2.
		String[] photos = pending(2).getString("LicenseImg").split(",");
		assertEquals(2, photos.length);
		assertTrue(photos[0].startsWith(MyApp.URL_GBase) && photos[1].startsWith(MyApp.URL_GBase));
		assertFalse(photos[0].equals(photos[1]));
		assertEquals(photos[1], shown(list(screen), 2));
	}

	@Test
	public void aSubmittedProfileWaitsAndCanBeWithdrawn() throws Exception {
		Activity_Doctor_Profile profile = open(Activity_Doctor_Profile.class, login("13800000072", "727272"));
		profile.findViewById(R.id.header_right).performClick();
		// Doctor 72's profile is complete, so the submit raises a confirmation dialog and is sent
		// once it is accepted.
		yes();
		assertEquals("提交成功!", toast());
		idleUntil(() -> text(profile, R.id.header_title).equals("等待审核中"));
		assertEquals(2, doctor(72).getInt("PreApprovalStatus"));
		tap(list(profile), 0);
		// While the profile waits for review, its rows open nothing.
		assertNull(shadowOf(profile).getNextStartedActivity());

		assertEquals("撤销审核", text(profile, R.id.header_right));
		profile.findViewById(R.id.header_right).performClick();
		yes();
		// shows() waits for this exact text, unlike toast(), which takes any latest toast.
		shows("撤销审核成功!");
		assertEquals("完善医生信息", text(profile, R.id.header_title));
		assertEquals(1, doctor(72).getInt("PreApprovalStatus"));
	}

	@Test
	public void anApprovedDoctorsModificationIsSubmitted() throws Exception {
		Activity_Doctor_Profile pending = modify();
		pending.findViewById(R.id.header_right).performClick();
		yes();
		assertEquals("提交成功!", toast());
		// Submitting a change closes the pending screen.
		assertTrue(pending.isFinishing());
		assertEquals(2, doctor(1).getInt("PreApprovalStatus"));
	}

	@Test
	public void aModificationIsAbandonedRightAway() throws Exception {
		Activity_Doctor_Profile pending = modify();
		pending.findViewById(R.id.btn_bottom).performClick();
		yes();
		assertEquals("放弃修改成功!", toast());
		assertEquals(1, doctor(1).getInt("PreApprovalStatus"));
	}

	@Test
	public void anIncompleteProfileIsNotSubmitted() throws Exception {
		Activity_Doctor_Profile profile = open(Activity_Doctor_Profile.class, login("13800000002", "654321"));
		profile.findViewById(R.id.header_right).performClick();
		// The missing avatar is reported as a toast before any confirmation dialog, and the status
		// stays at 1.
		assertEquals("请设置头像.", toast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, doctor(2).getInt("PreApprovalStatus"));
	}

	@Test
	public void aRejectedProfileShowsItsReasonAndGoesBackToEditing() {
		Activity_Form_Option choice = profileChoice("13800000071", "717171");
		tap(list(choice), 1);
		Activity_Doctor_Profile profile = open(Activity_Doctor_Profile.class, started(choice));
		assertEquals("审核未通过", text(profile, R.id.header_title));
		// On a rejected profile, the header action opens the reason in a read-only text form with
		// no save button.
		profile.findViewById(R.id.header_right).performClick();
		Intent request = started(profile);
		Activity_Form_Text reason = open(Activity_Form_Text.class, request);
		assertEquals("医院名称与执业证不符", text(reason, R.id.et_value));
		assertFalse(reason.findViewById(R.id.et_value).isEnabled());
		assertEquals(View.GONE, reason.findViewById(R.id.header_right).getVisibility());
		assertEquals("再次修改医生信息", text(reason, R.id.btn_bottom));
		// The form's bottom button returns the profile to editing, and its rows open forms again.
		reason.findViewById(R.id.btn_bottom).performClick();
		back(profile, request, reason);
		assertEquals("修改医生信息", text(profile, R.id.header_title));
		tap(list(profile), 0);
		open(Activity_Form_Text.class, started(profile));
	}

	@Test
	public void theAlipayAccountFromSystemSettingsIsStoredInThePendingProfile() throws Exception {
		// Doctor 1's Alipay account is edited from the system settings rather than from the
		// profile.
		Activity_SysSetup setup = from(me("13800000001", "123456"), R.id.lnl_myself_sys_setup, Activity_SysSetup.class);
		Activity_Form_Text form = from(setup, R.id.lnl_alipay, Activity_Form_Text.class);
		assertEquals("支付宝账号", text(form, R.id.tv_title));
		assertEquals("liming@alipay.example", text(form, R.id.et_value));
		((EditText) form.findViewById(R.id.et_value)).setText("li.ming@alipay.example");
		form.findViewById(R.id.header_right).performClick();
		idleUntil(form::isFinishing);
		assertEquals("li.ming@alipay.example", pending(1).getString("AliPayAccount"));
		// The new account is in Pending and also in the personal info that User keeps.
		assertEquals("li.ming@alipay.example", User.getPersonInfo(true).getString("AliPayAccount"));
	}

	// ---- the screens as a user works them ----

	/** 我 -> 医生信息: the approval state is read again, then the choice opens. */
	private static Activity_Form_Option profileChoice(String phone, String password) {
		// me() logs in and switches to the 我 tab; the profile row then starts the option screen.
		return from(me(phone, password), R.id.lnl_myself_profile, Activity_Form_Option.class);
	}

	/** 我 -> 医生信息 of doctor 1, approved with nothing under way, then 修改: the profile to edit. */
	private static Activity_Doctor_Profile modify() {
		// Doctor 1's profile row opens the approved profile directly, and its header action starts
		// the modification.
		Activity_Doctor_Profile approved = from(me("13800000001", "123456"), R.id.lnl_myself_profile, Activity_Doctor_Profile.class);
		approved.findViewById(R.id.header_right).performClick();
		yes();
		return open(Activity_Doctor_Profile.class, started(approved));
	}

	private static ListView list(Activity screen) {
		// Every screen used here keeps its rows in R.id.listview.
		return screen.findViewById(R.id.listview);
	}

	private static View row(ListView list, int position) {
		// A new row view is built from the adapter each time, so rows outside the laid-out area
		// can be read too.
		return list.getAdapter().getView(position, null, list);
	}

	private static String value(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.tv_value)).getText().toString();
	}

	/** A row's value as the screen holds it (pictures show it through the image loader). */
	private static String shown(ListView list, int position) {
		// Adapter items are maps whose "value" entry is what the row shows; for picture rows that
		// is the URL.
		return (String) ((Map<?, ?>) list.getAdapter().getItem(position)).get("value");
	}

	private static void tap(ListView list, int position) {
		// The row built by row() is passed as the clicked view, with 0 as the id.
		list.performItemClick(row(list, position), position, 0);
	}

	private static void shows(String toast) {
		idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void yes() {
		// Presses the positive button of the dialog shown last; it fails if no dialog has been
		// shown.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** The form, once it closes, hands its result back to the screen that opened it. */
	private static void back(Activity screen, Intent request, Activity form) {
		idleUntil(form::isFinishing);
		// The result goes to the opener under the original request intent, so the opener matches
		// it to its request.
		shadowOf(screen).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
	}

	/** Taps a picture row and chooses the album: the picker the screen starts. */
	private static Intent album(Activity screen, ListView list, int position) {
		tap(list, position);
		// Item 0 of the picture dialog chooses the album, which must start a GET_CONTENT intent.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = started(screen);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		return pick;
	}

	/** A picture in the album. */
	private static File image() throws Exception {
		File file = File.createTempFile("album", ".png");
		file.deleteOnExit();
		// The image is a 40 by 30 RGB PNG in a temp file that is deleted when the JVM exits.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	private JSONObject doctor(int id) {
		try {
			return server.find("doctors", "Id", id);
		} catch (JSONException e) {
			// The checked JSONException is turned into an unchecked one, so callers need not
			// declare it.
			throw new IllegalStateException(e);
		}
	}

	private JSONObject pending(int id) {
		// optJSONObject gives null when the doctor has no pending copy.
		return doctor(id).optJSONObject("Pending");
	}
}
