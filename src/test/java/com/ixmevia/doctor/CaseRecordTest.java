/*
 * Robolectric tests of the older case-record screens and of the patient fragments, run against the
 * fake server. The helpers open a record by id and wait until its content view shows, confirm
 * dialogs through 确定, and host a fragment in a bare FragmentActivity. The tests cover showing,
 * sharing, deleting, collecting and creating records, and paging a patient's record list. They
 * also cover a patient's details and orders. Each failure path is run inside offline and checks
 * that a toast appears and that the loading dialog or fragment is gone afterwards.
 */
package com.ixmevia.doctor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.almelix.bean.selcaseh;
import com.almelix.mfragment.MyFragment_OrderRecord;
import com.almelix.mfragment.MyFragment_PeopleInfoTwo;
import com.almelix.mfragment.MyFragment_patientbook;
import com.almelix.pulltorefresh.ILoadingLayout;
import com.almelix.pulltorefresh.PullToRefreshListView;
import com.almelix.url.MyApp;
import com.almelix.view.ProgressDialogFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Case records and a patient's fragments of the older version. */
public class CaseRecordTest extends ScreenTest {

	/** The screen once its record has loaded and the view that holds it shows. */
	private static <A extends Activity> A loaded(A a, int shown) {
		// The content view becoming visible marks the end of the load, so the callers' field
		// checks only run once data has been bound.
		idleUntil(() -> a.findViewById(shown).getVisibility() == View.VISIBLE);
		return a;
	}

	private static <A extends Activity> A record(Class<A> screen, int id, int shown) {
		// The record id travels as an int extra "id".
		return loaded(Robolectric.buildActivity(screen, new Intent().putExtra("id", id)).setup().get(), shown);
	}

	/** Taps a button that asks first, then the dialog's 确定. */
	private static void confirmed(Activity a, int button) {
		a.findViewById(button).performClick();
		// The latest dialog is the confirmation that the button opened; tapping affirm_bt carries
		// out the action.
		ShadowDialog.getLatestDialog().findViewById(R.id.affirm_bt).performClick();
	}

	private static View host(Fragment f) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The fragment goes into android.R.id.content, and idling the main looper runs the commit
		// so that getView is no longer null.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		shadowOf(getMainLooper()).idle();
		return f.getView();
	}

	private static byte[] served(String path) throws Exception {
		// Fetches the bytes stored at the given path from the server base URL, so an upload can be
		// compared byte for byte.
		try (InputStream in = new URL(MyApp.URL_GBase + path).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void aRecordShowsItsDepartmentTextAndImagesAndATapShowsOneLarge() throws Exception {
		oldLogin("13800000001", "123456");
		Activity a = record(Activity_BingLixiangqing.class, 201, R.id.binglixiangqing_ll);
		assertEquals("五官科", text(a, R.id.keshi));
		assertEquals("慢性鼻炎", text(a, R.id.title));
		assertEquals("鼻塞流涕三月，遇冷加重。", text(a, R.id.content));
		GridView grid = a.findViewById(R.id.binglixiangqing_item_grid);
		// getCount counts the adapter's items at once, while child views exist only after layout,
		// hence the wait on the next line.
		assertEquals(2, grid.getCount());
		idleUntil(() -> grid.getChildCount() == 2);
		// Taps the second image, whose bitmap is 48 by 64.
		grid.getChildAt(1).findViewById(R.id.img).performClick();
		Dialog large = ShadowDialog.getLatestDialog();
		assertTrue(large.isShowing());
		ImageView iv = large.findViewById(R.id.show_img_iv);
		// the second image (48 x 64) once it has arrived in place of the loading picture
		Bitmap big = idleUntil(() -> iv.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) iv.getDrawable()).getBitmap().getHeight() == 64 ? ((BitmapDrawable) iv.getDrawable()).getBitmap() : null);
		assertEquals(48, big.getWidth());
	}

	@Test
	public void aCertifiedDoctorSharesARecord() throws Exception {
		// Doctor 13800000001 is certified, so sharing record 202 sets its Public flag on the
		// server.
		oldLogin("13800000001", "123456");
		Activity a = record(Activity_BingLixiangqing.class, 202, R.id.binglixiangqing_ll);
		confirmed(a, R.id.fengxiang);
		assertEquals("分享成功", toast());
		assertTrue(server.find("cases", "Id", 202).getBoolean("Public"));
	}

	@Test
	public void anUncertifiedDoctorCannotShare() throws Exception {
		// Doctor 13800000002 is not certified; the share is refused by message and Public stays
		// false.
		oldLogin("13800000002", "654321");
		Activity a = record(Activity_BingLixiangqing.class, 202, R.id.binglixiangqing_ll);
		confirmed(a, R.id.fengxiang);
		assertEquals("未认证!不能分享到公共医案库", toast());
		assertFalse(server.find("cases", "Id", 202).getBoolean("Public"));
	}

	@Test
	public void aRecordThatCannotLoadOrBeSharedSaysSoAndEndsTheLoading() throws Exception {
		oldLogin("13800000001", "123456");
		offline(() -> {
			// Opening record 201 while offline must end in the load-failure toast.
			Robolectric.buildActivity(Activity_BingLixiangqing.class, new Intent().putExtra("id", 201)).setup();
			assertEquals("加载数据失败", toast());
		});
		// The loading dialog must be dismissed even though the load failed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Activity a = record(Activity_BingLixiangqing.class, 202, R.id.binglixiangqing_ll);
		// Clears the earlier failure toast so that the share check below reads only its own toast.
		ShadowToast.reset();
		offline(() -> {
			confirmed(a, R.id.fengxiang);
			assertEquals("分享失败", toast());
		});
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void deletingARecordRemovesItAndReturnsOk() throws Exception {
		oldLogin("13800000001", "123456");
		Activity a = record(Activity_BingLixiangqing.class, 201, R.id.binglixiangqing_ll);
		confirmed(a, R.id.delete);
		assertEquals("删除成功", toast());
		assertTrue(a.isFinishing());
		// The screen closes with RESULT_OK so the screen that opened it can refresh, and the
		// record is gone from the server.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertNull(server.find("cases", "Id", 201));
	}

	@Test
	public void aCollectedPublicRecordShowsAmongTheDoctorsRecords() throws Exception {
		oldLogin("13800000001", "123456");
		Activity a = record(Activity_binglixiangqingtwo.class, 301, R.id.binglixiangqingtwo_ll);
		assertEquals("扁桃体炎", text(a, R.id.title));
		confirmed(a, R.id.shouchang);
		assertEquals("收藏成功", toast());
		// Collecting a public record creates a copy whose "From" is the source id 301, owned by
		// doctor 1, and that copy opens like any of the doctor's own records.
		JSONObject copy = server.find("cases", "From", 301);
		assertEquals(1, copy.getInt("DoctorID"));
		Activity mine = record(Activity_BingLixiangqing.class, copy.getInt("Id"), R.id.binglixiangqing_ll);
		assertEquals("扁桃体炎", text(mine, R.id.title));
		// The patient's own list still shows the record once.
		MyFragment_patientbook book = new MyFragment_patientbook();
		// Patient 502's own list must still count the record once; collecting must not add the
		// copy to it.
		book.setUid("502");
		ListView lv = ((PullToRefreshListView) host(book).findViewById(R.id.lv_patientbook)).getRefreshableView();
		idleUntil(() -> lv.getAdapter() != null && lv.getCount() > 0);
		assertEquals(1, lv.getCount());
	}

	@Test
	public void aNewRecordWithAnAlbumPhotoIsSavedAndListedWithItsImage() throws Exception {
		oldLogin("13800000001", "123456");
		Activity_XingJianYiAn a = Robolectric.buildActivity(Activity_XingJianYiAn.class,
				new Intent().putExtra("id", "8")).setup().get();
		((EditText) a.findViewById(R.id.title)).setText("过敏性鼻炎");
		((EditText) a.findViewById(R.id.content)).setText("春季发作，喷嚏不止。");
		a.findViewById(R.id.open_camera).performClick();
		// Item 0 of the photo source dialog picks from the album, which starts a GET_CONTENT
		// request for a result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A 40 by 30 PNG written to the cache directory stands in for the photo the user
			// picked and is returned as a file Uri.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// Receiving the picture shows the photo row and puts a bitmap into the first slot.
		assertEquals(View.VISIBLE, a.findViewById(R.id.xingjianyian_ll).getVisibility());
		assertTrue(((ImageView) a.findViewById(R.id.photo_one)).getDrawable() instanceof BitmapDrawable);

		a.findViewById(R.id.save).performClick();
		assertEquals("添加成功", toast());
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		JSONObject saved = server.find("cases", "title", "过敏性鼻炎");
		// KeShiId comes from the "id" extra, passed as the string "8" yet stored as the number 8.
		assertEquals(8, saved.getInt("KeShiId"));
		assertEquals(1, saved.getInt("DoctorID"));
		// The uploaded image must equal, byte for byte, the JPEG the screen wrote under
		// MyApp.path.
		assertArrayEquals(Files.readAllBytes(new File(MyApp.path + "newpatientbook_photo1.jpg").toPath()),
				served(saved.getString("img")));
		// Reopening the new record shows its text and exactly one image.
		Activity shown = record(Activity_BingLixiangqing.class, saved.getInt("Id"), R.id.binglixiangqing_ll);
		assertEquals("春季发作，喷嚏不止。", text(shown, R.id.content));
		assertEquals(1, ((GridView) shown.findViewById(R.id.binglixiangqing_item_grid)).getCount());
	}

	@Test
	public void aNewRecordThatCannotBeSentSaysSoAndStays() throws Exception {
		oldLogin("13800000001", "123456");
		Activity_XingJianYiAn a = Robolectric.buildActivity(Activity_XingJianYiAn.class).setup().get();
		((EditText) a.findViewById(R.id.title)).setText("鼻炎");
		((EditText) a.findViewById(R.id.content)).setText("鼻塞。");
		offline(() -> {
			a.findViewById(R.id.save).performClick();
			assertEquals("添加失败", toast());
		});
		// After the failed send, the loading dialog is gone and the screen stays open with its
		// input.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(a.isFinishing());
	}

	@Test
	public void aNewRecordNeedsATitleAndText() {
		// Validation runs before any request, so this test needs no login.
		Activity_XingJianYiAn a = Robolectric.buildActivity(Activity_XingJianYiAn.class).setup().get();
		a.findViewById(R.id.save).performClick();
		// The title is checked first, then the content.
		assertEquals("标题不能为空", toast());
		((EditText) a.findViewById(R.id.title)).setText("鼻炎");
		a.findViewById(R.id.save).performClick();
		assertEquals("內容不能为空", toast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void aPatientsRecordsListRefreshPageAndOpen() throws Exception {
		MyFragment_patientbook book = new MyFragment_patientbook();
		book.setUid("501");
		PullToRefreshListView p = host(book).findViewById(R.id.lv_patientbook);
		ListView lv = p.getRefreshableView();
		// Waits for five rows and at least one laid-out child, so row 0 can be read.
		idleUntil(() -> lv.getAdapter() != null && lv.getCount() == 5 && lv.getChildCount() > 0);
		View row = lv.getChildAt(0);
		assertEquals("2016-03-22 14:50", text(row, R.id.date_tv));
		assertEquals("张三", text(row, R.id.name_tv));
		assertEquals("初诊", text(row, R.id.type));
		assertEquals("手背湿疹一周。", text(row, R.id.text_tv));
		assertEquals("本人", text(row, R.id.guanxi_tv));
		assertEquals(1, ((GridView) row.findViewById(R.id.patientbook_img_grid)).getCount());

		// Changes record 206 on the server so that the pull-down refresh below must show the new
		// text.
		server.find("cases", "Id", 206).put("content", "湿疹已好转。");
		// Dragging down from the top pulls to refresh; the list is reloaded and still has five
		// rows.
		drag(p, 10, 400, true);
		idleUntil(() -> lv.getCount() == 5 && "湿疹已好转。".equals(text(lv.getChildAt(0), R.id.text_tv)));

		// Scrolls to the last row so that the upward drag below pulls from the bottom and loads
		// the next page.
		lv.setSelection(4);
		shadowOf(getMainLooper()).idle();
		drag(p, 400, 10, true);
		idleUntil(() -> lv.getCount() == 6);
		// The second page adds a sixth row, record 201.
		assertEquals(201, ((selcaseh) lv.getAdapter().getItem(5)).Id);

		lv.performItemClick(lv.getChildAt(0), 0, 0);
		// A row tap starts the detail screen with that record's id as the int extra "id".
		Intent open = started(book.getActivity());
		assertEquals(206, open.getIntExtra("id", 0));
		Activity detail = loaded(open(Activity_BingLixiangqing.class, open), R.id.binglixiangqing_ll);
		assertEquals("湿疹", text(detail, R.id.title));
	}

	@Test
	public void aFailedPullEndsItsIndicatorAndTheNextPullUpLoadsThePageItMissed() throws Exception {
		MyFragment_patientbook book = new MyFragment_patientbook();
		book.setUid("501");
		PullToRefreshListView p = host(book).findViewById(R.id.lv_patientbook);
		// In PullToRefreshListView, child 0 is the header and child 2 is the footer; their states
		// show whether each indicator was ended.
		ILoadingLayout header = (ILoadingLayout) p.getChildAt(0), footer = (ILoadingLayout) p.getChildAt(2);
		ListView lv = p.getRefreshableView();
		idleUntil(() -> lv.getAdapter() != null && lv.getCount() == 5);
		offline(() -> {
			drag(p, 10, 400, true);
			assertTrue(toast().startsWith("加载数据失败"));
		});
		// The failed pull down must still put the header back to RESET.
		assertEquals(ILoadingLayout.State.RESET, header.getState());
		drag(p, 10, 400, true);
		idleUntil(() -> lv.getCount() == 5 && lv.getChildCount() > 0);

		lv.setSelection(4);
		shadowOf(getMainLooper()).idle();
		ShadowToast.reset();
		offline(() -> {
			drag(p, 400, 10, true);
			assertTrue(toast().startsWith("加载数据失败"));
		});
		// The failed pull up must reset the footer, and the next pull up must still load the sixth
		// row; the failure must not skip that page.
		assertEquals(ILoadingLayout.State.RESET, footer.getState());
		drag(p, 400, 10, true);
		idleUntil(() -> lv.getCount() == 6);
		assertEquals(201, ((selcaseh) lv.getAdapter().getItem(5)).Id);
	}

	@Test
	public void aPatientsDetails() {
		MyFragment_PeopleInfoTwo info = new MyFragment_PeopleInfoTwo();
		info.setUid("501");
		View v = host(info);
		idleUntil(() -> v.findViewById(R.id.peopleinfo_ll).getVisibility() == View.VISIBLE);
		assertEquals("张三", text(v, R.id.patientname_tv));
		// Sex, age and job are each shown with a " / " prefix so that they read as one line after
		// the name.
		assertEquals(" / 男", text(v, R.id.patientsex_tv));
		assertEquals(" / 35岁", text(v, R.id.patientage_tv));
		assertEquals(" / 教师", text(v, R.id.patientcareers_tv));
		assertEquals("zhangsan@example.com", text(v, R.id.patient_address_tv));
		assertEquals("13900000501", text(v, R.id.patient_phone_tv));
	}

	@Test
	public void aPatientsOrdersWithThisDoctor() throws Exception {
		oldLogin("13800000001", "123456");
		MyFragment_OrderRecord orders = new MyFragment_OrderRecord();
		orders.setUid("501");
		ListView lv = host(orders).findViewById(R.id.orderrecord_lv);
		// Patient 501 has two orders with this doctor: a phone consultation and an extra clinic
		// slot.
		idleUntil(() -> lv.getChildCount() == 2);
		View phone = lv.getChildAt(0), extra = lv.getChildAt(1);
		assertEquals("2016-03-02 14:00", text(phone, R.id.orderrecord_date_tv));
		assertEquals("电话咨询", text(phone, R.id.orderrecord_type_tv));
		// The order text and grade are shown with the prefixes 预约电话: and 病人评价:.
		assertEquals("预约电话:13900000501", text(phone, R.id.orderrecord_text_tv));
		assertEquals("病人评价:很满意", text(phone, R.id.orderrecord_grade_tv));
		assertEquals("预约加诊", text(extra, R.id.orderrecord_type_tv));
		assertEquals("周三上午加诊", text(extra, R.id.orderrecord_text_tv));
		assertEquals("病人评价:不满意", text(extra, R.id.orderrecord_grade_tv));
	}

	@Test
	public void ordersThatCannotLoadSaySoAndEndTheLoading() throws Exception {
		oldLogin("13800000001", "123456");
		MyFragment_OrderRecord orders = new MyFragment_OrderRecord();
		orders.setUid("501");
		offline(() -> {
			host(orders);
			assertEquals("加载数据失败", toast());
		});
		// Idles once more so that the progress fragment's removal is carried out before the check.
		shadowOf(getMainLooper()).idle();
		assertFalse(ProgressDialogFragment.getInstance().isAdded());
	}
}
