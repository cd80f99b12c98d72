/*
 * Checks the Me tab and the screens it opens under Robolectric, with TabHostShadow reaching the
 * activity of the current main tab. me() logs in and opens Activity_Myself, and from() goes from a
 * view on one screen to the started screen of the given class. row() waits until a screen's
 * listview has the expected count, then builds the view at a position from its adapter, so every
 * check reads rows as the adapter draws them. Withdrawals, cancelled favourites and quiet hours
 * change server state, and tests read that state back through screens opened again.
 */
package com.ixmevia.doctor;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.ixmevia.doctor.activity.Activity_DiscoveryNew;
import com.ixmevia.doctor.activity.Activity_Evaluation;
import com.ixmevia.doctor.activity.Activity_Favorite;
import com.ixmevia.doctor.activity.Activity_Login;
import com.ixmevia.doctor.activity.Activity_Myself;
import com.ixmevia.doctor.activity.Activity_RunPeriod;
import com.ixmevia.doctor.activity.Activity_Score;
import com.ixmevia.doctor.activity.Activity_Shouye;
import com.ixmevia.doctor.activity.Activity_SysSetup;
import com.ixmevia.doctor.activity.Activity_TabHostMain;
import com.ixmevia.doctor.activity.LogActivity;
import com.ixmevia.doctor.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.ixmevia.doctor.NewsTest.clickForToast;
import static com.ixmevia.doctor.NewsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = TabHostShadow.class)
public class MeTest extends ScreenTest {

	private static Activity_Myself me() {
		// The approved doctor's account, the one the other tests use.
		return me("13800000001", "123456");
	}

	/** A row of a screen's list, as the list shows it once it has that many rows. */
	private static View row(Activity screen, int position, int count) {
		ListView list = screen.findViewById(R.id.listview);
		// Waiting on the count also waits out the load; on the points screen, 4 rows are the
		// header at 0 plus three records.
		idleUntil(() -> list.getCount() == count);
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void theMainTabsSwitchBetweenTheirScreens() {
		Activity_TabHostMain tabs = open(Activity_TabHostMain.class, login("13800000001", "123456"));
		TabHost host = tabs.getTabHost();
		TabHostShadow shadow = Shadow.extract(host);
		// The sequence starts and ends on the literature tab, so switching back to a tab shown
		// before is covered too.
		int[] buttons = {R.id.radio_btn_wenxian, R.id.radio_btn_myself, R.id.radio_btn_shouye, R.id.radio_btn_wenxian};
		String[] tags = {"C_TAB", "D_TAB", "A_TAB", "C_TAB"};
		Class<?>[] screens = {Activity_DiscoveryNew.class, Activity_Myself.class, Activity_Shouye.class, Activity_DiscoveryNew.class};
		for (int i = 0; i < buttons.length; i++) {
			RadioButton button = tabs.findViewById(buttons[i]);
			button.performClick();
			assertTrue(button.isChecked());
			assertEquals(tags[i], host.getCurrentTabTag());
			assertEquals(screens[i], shadow.current().getClass());
			// The tab host's current view must be the content view of that tab's activity.
			assertEquals(shadow.current().findViewById(android.R.id.content), host.getCurrentView());
		}
		// After the last switch, the top drawables are tab_wenxian_2 on the literature button and
		// tab_myself_1 on the me button.
		assertEquals(R.drawable.tab_wenxian_2, shadowOf(((RadioButton) tabs.findViewById(R.id.radio_btn_wenxian)).getCompoundDrawables()[1]).getCreatedFromResId());
		assertEquals(R.drawable.tab_myself_1, shadowOf(((RadioButton) tabs.findViewById(R.id.radio_btn_myself)).getCompoundDrawables()[1]).getCreatedFromResId());
	}

	@Test
	public void meShowsTheDoctorsNameTitleAndPortrait() {
		Activity_Myself me = me();
		assertEquals("李明", text(me, R.id.myself_name));
		assertEquals("主治医师", text(me, R.id.myself_title));
		ImageView portrait = me.findViewById(R.id.myself_touxiang);
		// The portrait the stand-in serves is 40 px wide; the placeholder is 96.
		idleUntil(() -> portrait.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) portrait.getDrawable()).getBitmap().getWidth() == 40);
	}

	@Test
	public void pointsShowAndAWithdrawalTurnsTheCashIntoARecord() {
		Activity_Score score = from(me(), R.id.lnl_myself_jifen, Activity_Score.class);
		// Row 0 is the header with cash and totals, and rows from 1 on are records.
		View header = row(score, 0, 4), record = row(score, 1, 4);
		assertEquals("¥ 56.50", text(header, R.id.tv_score_cash));
		assertEquals("565", text(header, R.id.tv_score_total));
		assertEquals("1,565", text(header, R.id.tv_score_cash_score));
		assertEquals("获得好评", text(record, R.id.tv_name));
		assertEquals("65", text(record, R.id.tv_score));
		assertEquals("2016-03-02", text(record, R.id.tv_time));

		// Withdrawing zeroes the cash and the total and adds a -565 record, so the list grows to 5
		// rows and the header is built again.
		assertEquals("提现申请成功!", clickForToast(header, R.id.btn_pull_cash));
		header = row(score, 0, 5);
		assertEquals("¥ 0.00", text(header, R.id.tv_score_cash));
		assertEquals("0", text(header, R.id.tv_score_total));
		assertEquals("-565", text(row(score, 1, 5), R.id.tv_score));
		// Nothing is left to withdraw.
		assertEquals("没有可提现的金额", clickForToast(header, R.id.btn_pull_cash));
	}

	@Test
	public void evaluationsShowTheirTexts() {
		Activity_Evaluation evaluations = from(me(), R.id.lnl_myself_pinjia, Activity_Evaluation.class);
		assertEquals("医生很耐心，讲解清楚。", text(row(evaluations, 0, 2), R.id.tv_value));
		assertEquals("回复及时，建议很实用。", text(row(evaluations, 1, 2), R.id.tv_value));
	}

	@Test
	public void aFavouriteCancelledInItsArticleLeavesTheList() {
		Activity_Favorite favorites = from(me(), R.id.lnl_myself_fav, Activity_Favorite.class);
		View row = row(favorites, 0, 1);
		assertEquals("儿童中耳炎的早期信号", text(row, R.id.tv_name));
		assertEquals("2016-03-03", text(row, R.id.tv_time));
		// tap() opens the article for a result, and the list learns of the change through
		// onActivityResult.
		ShadowActivity.IntentForResult article = tap(favorites, 0);
		WebViewActivity web = open(WebViewActivity.class, article.intent);
		assertEquals("取消收藏成功!", clickForToast(web, R.id.iv_collect));
		web.findViewById(R.id.header_back).performClick();
		// Robolectric does not pass results between activities by itself, so the web page's result
		// code is handed over here; the list then reloads without the cancelled row.
		shadowOf(favorites).callOnActivityResult(article.requestCode, shadowOf(web).getResultCode(), null);
		row(favorites, 0, 0);
	}

	@Test
	public void theQuietHoursShowAndBothBoundsAreSavedWhenOneIsMissing() throws Exception {
		Activity_Myself me = me();
		Activity_RunPeriod period = from(me, R.id.lnl_myself_msg_setup, Activity_RunPeriod.class);
		idleUntil(() -> text(row(period, 0, 2), R.id.tv_value).equals("22:00"));
		assertEquals("07:30", text(row(period, 1, 2), R.id.tv_value));
		// An end the doctor never set: the screen sends it back as "" with the begin.
		server.find("notifyPeriods", "DoctorId", 1).remove("EndTime");
		Activity_RunPeriod partial = from(me, R.id.lnl_myself_msg_setup, Activity_RunPeriod.class);
		idleUntil(() -> text(row(partial, 0, 2), R.id.tv_value).equals("22:00"));
		assertEquals("", text(row(partial, 1, 2), R.id.tv_value));
		// Picking 08:15 saves with the end still empty, and the 09:40 pick then fills in the end.
		pick(partial, 0, 8, 15);
		pick(partial, 1, 9, 40);
		// Read back from the server by the screen opened anew.
		Activity_RunPeriod again = from(me, R.id.lnl_myself_msg_setup, Activity_RunPeriod.class);
		idleUntil(() -> text(row(again, 0, 2), R.id.tv_value).equals("08:15"));
		assertEquals("09:40", text(row(again, 1, 2), R.id.tv_value));
	}

	@Test
	public void aQuietHoursRowTappedAfterTheLoadFailedOpensThePicker() throws Exception {
		Activity_Myself me = me();
		// The toast count from before lets the wait spot the toast of the failed load.
		int toasts = ShadowToast.shownToastCount();
		Activity_RunPeriod[] period = new Activity_RunPeriod[1];
		// The screen is opened inside offline() and its load left to fail there; the tap comes
		// after, with no times loaded.
		offline(() -> {
			period[0] = from(me, R.id.lnl_myself_msg_setup, Activity_RunPeriod.class);
			idleUntil(() -> ShadowToast.shownToastCount() > toasts);
		});
		((ListView) period[0].findViewById(R.id.listview)).performItemClick(null, 1, 1);
		assertTrue(ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Picks a time for a row of the quiet hours and waits until the row shows it. */
	private static void pick(Activity_RunPeriod period, int position, int hour, int minute) {
		((ListView) period.findViewById(R.id.listview)).performItemClick(null, position, position);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Rows show a zero-padded hour and minute, e.g. 8 and 15 give 08:15.
		String shown = String.format("%02d:%02d", hour, minute);
		idleUntil(() -> text(row(period, position, 2), R.id.tv_value).equals(shown));
	}

	@Test
	public void systemSetupOpensTheTermsAndAboutPages() {
		Activity_SysSetup setup = from(me(), R.id.lnl_myself_sys_setup, Activity_SysSetup.class);
		int[] rows = {R.id.lnl_license, R.id.lnl_about};
		String[] titles = {"用户条款", "关于我们"};
		for (int i = 0; i < rows.length; i++) {
			WebViewActivity page = from(setup, rows[i], WebViewActivity.class);
			assertEquals(titles[i], text(page, R.id.header_title));
			// The terms and about pages keep the collect icon invisible.
			assertEquals(View.INVISIBLE, page.findViewById(R.id.iv_collect).getVisibility());
		}
	}

	@Test
	public void logoutClearsTheSavedPasswordAndEndsTheApp() {
		Activity_SysSetup setup = from(me(), R.id.lnl_myself_sys_setup, Activity_SysSetup.class);
		// Logout ends the process with status 0, which exitStatus catches.
		assertEquals("exit 0", exitStatus(() -> setup.findViewById(R.id.btn_logout).performClick()));
		assertTrue(setup.isFinishing());
		// A fresh start now goes to the login, because logout cleared the saved password.
		LogActivity next = Robolectric.buildActivity(LogActivity.class).setup().get();
		assertEquals(Activity_Login.class.getName(), started(next).getComponent().getClassName());
	}
}
