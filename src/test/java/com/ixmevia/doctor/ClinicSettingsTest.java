/*
 * Robolectric tests of the older clinic settings: the hub that lists four services, the fee screen
 * behind each service, and the visiting-times screen. row opens a screen from a hub row and leaves
 * the start request queued. save then takes that request and hands the screen's result back to the
 * hub, so the hub's texts can be checked after each change. The stored values are read back from
 * the server's "clinic" record for doctor 1. The time tests drag the popup's two pickers and then
 * confirm the save.
 */
package com.ixmevia.doctor;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.almelix.url.MyApp;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The clinic service settings of the older version: the hub, the four fee screens, the visiting times. */
public class ClinicSettingsTest extends ScreenTest {

	private static Activity_ChuZhen_shezhi hub(String phone, String password) throws Exception {
		oldLogin(phone, password);
		Activity_ChuZhen_shezhi hub = Robolectric.buildActivity(Activity_ChuZhen_shezhi.class).setup().get();
		// The hub hides loging_bg once its settings have arrived, so the service texts can be read
		// after this wait.
		idleUntil(() -> hub.findViewById(R.id.loging_bg).getVisibility() == View.GONE);
		return hub;
	}

	private JSONObject stored() throws Exception {
		return server.find("clinic", "DoctorID", 1);
	}

	/** Opens the screen that a hub row starts for a result. */
	private static <A extends Activity> A row(Activity hub, int row, Class<A> screen) {
		hub.findViewById(row).performClick();
		// peek rather than get leaves the intent queued; save takes it later as the request to
		// answer.
		return open(screen, shadowOf(hub).peekNextStartedActivity());
	}

	/** Saves on the screen, waits for it to close and hands its result to the hub. */
	private static void save(Activity hub, Activity screen, int save) {
		// Must run before the screen finishes, so that the result is matched to the request the
		// hub made.
		Intent request = shadowOf(hub).getNextStartedActivity();
		screen.findViewById(save).performClick();
		assertEquals("设置成功", toast());
		idleUntil(screen::isFinishing);
		// Passes the screen's result code and intent to the hub as if the system returned them, so
		// the hub refreshes its rows.
		shadowOf(hub).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** On a fee screen: +10 twice, -10 once, the open switch, save. */
	private static void changeFee(Activity hub, Activity screen, int add, int delete, int open, int save) {
		screen.findViewById(add).performClick();
		screen.findViewById(add).performClick();
		// Net change is +10, for example 20, then 30, then 40, then back to 30.
		screen.findViewById(delete).performClick();
		// Toggles the service: an open one closes and a closed one opens.
		screen.findViewById(open).performClick();
		save(hub, screen, save);
	}

	@Test
	public void theHubShowsEachServiceOpenWithItsPriceOrClosed() throws Exception {
		Activity_ChuZhen_shezhi hub = hub("13800000001", "123456");
		assertEquals("已开通", text(hub, R.id.bookconsult_isopen));
		assertEquals("￥20", text(hub, R.id.bookconsult_money));
		assertEquals("未开通", text(hub, R.id.phoneconsult_isopen));
		// A closed service shows no price.
		assertEquals("", text(hub, R.id.phoneconsult_money));
		assertEquals("已开通", text(hub, R.id.mydocyor_isopen));
		assertEquals("￥50/周", text(hub, R.id.mydoctor_money));
		assertEquals("未开通", text(hub, R.id.orderadd_isopen));
	}

	@Test
	public void aDoctorWithoutSettingsSeesEveryServiceClosed() throws Exception {
		Activity_ChuZhen_shezhi hub = hub("13800000002", "654321");
		for (int id : new int[] { R.id.bookconsult_isopen, R.id.phoneconsult_isopen, R.id.mydocyor_isopen, R.id.orderadd_isopen })
			assertEquals("未开通", text(hub, id));
	}

	@Test
	public void thePictureFeeIsRaisedAndTheServiceClosed() throws Exception {
		Activity_ChuZhen_shezhi hub = hub("13800000001", "123456");
		Activity_BookSetting book = row(hub, R.id.setmedicall_bookconsult, Activity_BookSetting.class);
		assertEquals("20", text(book, R.id.settingbook_input));
		// The switch background is the settingone drawable while the service is open.
		assertEquals(R.drawable.settingone, shadowOf(book.findViewById(R.id.settingbook_open).getBackground()).getCreatedFromResId());
		changeFee(hub, book, R.id.settingbook_add, R.id.settingbook_delete, R.id.settingbook_open, R.id.settingbook_save);
		assertEquals("未开通", text(hub, R.id.bookconsult_isopen));
		assertEquals("", text(hub, R.id.bookconsult_money));
		// Picture fee 20 becomes 30 and the service is now closed, both on the server and in
		// MyApp.model.
		assertEquals(0, stored().getInt("ImgState"));
		assertEquals("30", stored().getString("Imgcharge"));
		assertEquals("30", MyApp.model.Imgcharge);
	}

	@Test
	public void thePhoneFeeIsSetAndTheServiceOpened() throws Exception {
		Activity_ChuZhen_shezhi hub = hub("13800000001", "123456");
		Activity_PhoneSetting phone = row(hub, R.id.setmedicall_phoneconsult, Activity_PhoneSetting.class);
		// The phone service starts closed with no fee, so the net +10 gives 10 and the toggle
		// opens it.
		changeFee(hub, phone, R.id.settingphone_add, R.id.settingphone_delete, R.id.settingphone_open, R.id.settingphone_save);
		assertEquals("已开通", text(hub, R.id.phoneconsult_isopen));
		assertEquals("￥10", text(hub, R.id.phoneconsult_money));
		assertEquals(1, stored().getInt("TelState"));
		assertEquals("10", stored().getString("Telcharge"));
	}

	@Test
	public void theClinicAddOnFeeIsSetAndTheServiceOpened() throws Exception {
		Activity_ChuZhen_shezhi hub = hub("13800000001", "123456");
		Activity_SettingAddOrder order = row(hub, R.id.setmedicall_orderaddpatient, Activity_SettingAddOrder.class);
		changeFee(hub, order, R.id.settingaddorder_add, R.id.settingaddorder_delete, R.id.settingaddorder_open, R.id.addorder_save);
		assertEquals("已开通", text(hub, R.id.orderadd_isopen));
		assertEquals("￥10", text(hub, R.id.orderadd_money));
		assertEquals(1, stored().getInt("MenZhenState"));
		assertEquals("10", stored().getString("Mencharge"));
	}

	@Test
	public void thePrivateDoctorPricesArePrefilledChangedAndSaved() throws Exception {
		Activity_ChuZhen_shezhi hub = hub("13800000001", "123456");
		Activity_MyDoctorSetting doctor = row(hub, R.id.setmedicall_myselfpatient, Activity_MyDoctorSetting.class);
		// The prices load asynchronously; the wait ends once the year price 1800 appears.
		idleUntil(() -> text(doctor, R.id.settingmydoctor_year_input).equals("1800"));
		assertEquals("50", text(doctor, R.id.settingmydoctor_week_input));
		assertEquals("180", text(doctor, R.id.settingmydoctor_month_input));
		// The week price goes from 50 to 60 and the month price from 180 to 170, and the year
		// price is typed as 1500.
		doctor.findViewById(R.id.settingmydoctor_week_add).performClick();
		doctor.findViewById(R.id.settingmydoctor_month_delete).performClick();
		((EditText) doctor.findViewById(R.id.settingmydoctor_year_input)).setText("1500");
		save(hub, doctor, R.id.settingmydoctor_save);
		assertEquals("已开通", text(hub, R.id.mydocyor_isopen));
		assertEquals("￥60/周", text(hub, R.id.mydoctor_money));
		assertEquals("60/170/1500", stored().getString("WeekMoney") + "/" + stored().getString("MonthMoney") + "/"
				+ stored().getString("YearMoney"));
	}

	@Test
	public void aFeeTheServerRefusesKeepsTheScreenAndTheOldFee() throws Exception {
		Activity_ChuZhen_shezhi hub = hub("13800000001", "123456");
		Activity_BookSetting book = row(hub, R.id.setmedicall_bookconsult, Activity_BookSetting.class);
		for (int i = 0; i < 3; i++)
			book.findViewById(R.id.settingbook_delete).performClick();
		// Three steps of -10 from 20 give -10, a negative fee.
		assertEquals("-10", text(book, R.id.settingbook_input));
		book.findViewById(R.id.settingbook_save).performClick();
		assertEquals("请输入正确的金额", toast());
		assertFalse(book.isFinishing());
		// The refused save leaves the stored fee at 20.
		assertEquals("20", stored().getString("Imgcharge"));
	}

	@Test
	public void feesWithCentsMoveByTen() throws Exception {
		// Seeds fees with decimals to show that a step of ten leaves the decimal part and its
		// digits unchanged.
		stored().put("Imgcharge", "20.50").put("Telcharge", "9.9").put("Mencharge", "8.80").put("WeekMoney", "50.5");
		Activity_ChuZhen_shezhi hub = hub("13800000001", "123456");
		Activity book = from(hub, R.id.setmedicall_bookconsult, Activity_BookSetting.class);
		book.findViewById(R.id.settingbook_delete).performClick();
		// 20.50 minus 10 gives 10.50, still with two decimals.
		assertEquals("10.50", text(book, R.id.settingbook_input));
		Activity phone = from(hub, R.id.setmedicall_phoneconsult, Activity_PhoneSetting.class);
		phone.findViewById(R.id.settingphone_add).performClick();
		// 9.9 plus 10 gives 19.9.
		assertEquals("19.9", text(phone, R.id.settingphone_input));
		Activity order = from(hub, R.id.setmedicall_orderaddpatient, Activity_SettingAddOrder.class);
		order.findViewById(R.id.settingaddorder_add).performClick();
		assertEquals("18.80", text(order, R.id.settingaddorder_input));
		Activity doctor = from(hub, R.id.setmedicall_myselfpatient, Activity_MyDoctorSetting.class);
		idleUntil(() -> text(doctor, R.id.settingmydoctor_week_input).equals("50.5"));
		doctor.findViewById(R.id.settingmydoctor_week_delete).performClick();
		// 50.5 minus 10 gives 40.5.
		assertEquals("40.5", text(doctor, R.id.settingmydoctor_week_input));
	}

	/** Drags a picker by whole rows: down picks earlier entries. */
	private static void drag(View picker, int rows) {
		// 36 density-independent pixels per row, scaled by density; for example 2 rows at density
		// 1.5 gives 108 pixels.
		float dy = rows * 36 * picker.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		// All three events carry the same timestamp and the same x, so only the vertical move
		// counts.
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 100 + dy, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 100 + dy, 0));
	}

	/** Opens the time picker of a period, drags the start and end pickers (end 0: left alone), taps 完成. */
	private static PopupWindow pick(Activity times, int button, int start, int end) {
		times.findViewById(button).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// time1 sets the start of the range and time2 the end.
		drag(pop.getContentView().findViewById(R.id.time1), start);
		if (end != 0)
			drag(pop.getContentView().findViewById(R.id.time2), end);
		// 完成 applies the chosen range to the period's button, or shows a toast and keeps the popup
		// open when the range is refused.
		pop.getContentView().findViewById(R.id.finish).performClick();
		return pop;
	}

	private static Activity_visitpatient_timetwo times() throws Exception {
		return row(hub("13800000001", "123456"), R.id.timesetting_rl, Activity_visitpatient_timetwo.class);
	}

	private static void confirmSave(Activity times) {
		ShadowToast.reset();
		times.findViewById(R.id.chuzhen_save).performClick();
		// Saving asks first; affirm_bt in the latest dialog confirms it.
		ShadowDialog.getLatestDialog().findViewById(R.id.affirm_bt).performClick();
	}

	@Test
	public void theVisitingTimesAreSavedAndRestoredOnTheNextVisit() throws Exception {
		Activity_visitpatient_timetwo times = times();
		// Box cbN stands for day (N-1)/3+1 and period (N-1)%3: cb1 is day 1 上午, cb5 is day 2 下午
		// and cb21 is day 7 晚上, as the stored OutTime below shows.
		for (int box : new int[] { R.id.cb1, R.id.cb5, R.id.cb21 })
			times.findViewById(box).performClick();
		pick(times, R.id.shangwutime_bt, 2, 1);
		pick(times, R.id.xiawutime_bt, 3, 1);
		pick(times, R.id.wanshangtime_bt, 3, 1);
		assertEquals("7:00-10:00", text(times, R.id.shangwutime_bt));
		assertEquals("14:00-18:00", text(times, R.id.xiawutime_bt));
		// An evening range may run past midnight, from 22:00 to 2:00.
		assertEquals("22:00-2:00", text(times, R.id.wanshangtime_bt));
		confirmSave(times);
		assertEquals("保存成功", toast());
		idleUntil(times::isFinishing);
		// Only the ticked boxes are stored, each with its day, period and that period's time text.
		assertEquals("[{\"Week\":1,\"Period\":\"上午\",\"Time\":\"7:00-10:00\"},{\"Week\":2,\"Period\":\"下午\",\"Time\":\"14:00-18:00\"},"
				+ "{\"Week\":7,\"Period\":\"晚上\",\"Time\":\"22:00-2:00\"}]", stored().getJSONArray("OutTime").toString());

		// A fresh screen must restore exactly the three ticked boxes and the saved times.
		Activity_visitpatient_timetwo again = Robolectric.buildActivity(Activity_visitpatient_timetwo.class).setup().get();
		for (int i = 1; i <= 21; i++) {
			// Looks up cb1 to cb21 by name so that every box is checked, not only the ticked ones.
			int id = again.getResources().getIdentifier("cb" + i, "id", again.getPackageName());
			assertEquals("cb" + i, i == 1 || i == 5 || i == 21, ((CheckBox) again.findViewById(id)).isChecked());
		}
		assertEquals("7:00-10:00", text(again, R.id.shangwutime_bt));
		assertEquals("22:00-2:00", text(again, R.id.wanshangtime_bt));
	}

	@Test
	public void aTimeRangeThatEndsBeforeItStartsIsRefused() throws Exception {
		Activity_visitpatient_timetwo times = times();
		PopupWindow pop = pick(times, R.id.shangwutime_bt, -2, 3);
		assertEquals("亲！选择格式错误", toast());
		// The refused range keeps the popup open, and the button keeps its old text 8:00-12:00.
		assertTrue(pop.isShowing());
		assertEquals("8:00-12:00", text(times, R.id.shangwutime_bt));
	}

	@Test
	public void aRangeWhoseEndIsLeftAloneEndsAtTheTimeTheEndPickerShows() throws Exception {
		Activity_visitpatient_timetwo times = times();
		pick(times, R.id.shangwutime_bt, 2, 0);
		// With the end picker left alone, the end is whatever that picker shows, 11:00 here.
		assertEquals("7:00-11:00", text(times, R.id.shangwutime_bt));
	}

	@Test
	public void savingTimesWhileTheServerIsDownSaysSoAndEndsTheLoading() throws Exception {
		Activity_visitpatient_timetwo times = times();
		times.findViewById(R.id.cb1).performClick();
		offline(() -> {
			confirmSave(times);
			assertEquals("连接服务器失败!请稍后再试", toast());
		});
		// The failed save dismisses the loading dialog and leaves the screen open.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(times.isFinishing());
	}

	@Test
	public void savingWithNoBoxTickedSendsNothing() throws Exception {
		Activity_visitpatient_timetwo times = times();
		confirmSave(times);
		// Nothing is sent, so the stored OutTime stays an empty array.
		assertEquals("请至少勾一项", toast());
		assertFalse(times.isFinishing());
		assertEquals(0, stored().getJSONArray("OutTime").length());
	}
}
