/*
 * Checks the start flow and the main tabs under Robolectric, with TabHostShadow supplying the
 * activity behind the current tab through current(). On first start LogActivity shows the guide
 * pager and moves to Activity_Login. When login() has saved an account, it goes straight to
 * Activity_TabHostMain. Login validation, the double-back exit caught by exitStatus, and the
 * reload of the question lists on an IM notification are all driven through clicks, key events and
 * RongIM.receive.
 */
package com.ixmevia.doctor;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.ixmevia.doctor.activity.Activity_Login;
import com.ixmevia.doctor.activity.Activity_Shouye;
import com.ixmevia.doctor.activity.Activity_TabHostMain;
import com.ixmevia.doctor.activity.Activity_Wenti;
import com.ixmevia.doctor.activity.LogActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = TabHostShadow.class)
public class LoginTest extends ScreenTest {

	@Test
	public void firstStartShowsTheGuideAndItsButtonOpensTheLogin() {
		LogActivity log = Robolectric.buildActivity(LogActivity.class).setup().get();
		ViewPager pages = log.findViewById(R.id.loading_vp);
		View button = log.findViewById(R.id.loading_btn);
		// The guide has three pages; the button is hidden on page 0 and shows once page 1 is
		// current.
		assertEquals(3, pages.getAdapter().getCount());
		assertEquals(View.GONE, button.getVisibility());
		pages.setCurrentItem(1);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		// The login opens after a delay, so the clock is moved 1600 ms before the started activity
		// is read.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertEquals(Activity_Login.class.getName(), shadowOf(log).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aTapOnTheLastGuidePageOpensTheLogin() {
		LogActivity log = Robolectric.buildActivity(LogActivity.class).setup().get();
		ViewPager pages = log.findViewById(R.id.loading_vp);
		pages.setCurrentItem(2);
		shadowOf(getMainLooper()).idle();
		// Each page view that has a click listener is clicked, and one of those clicks must start
		// the login.
		for (int i = 0; i < pages.getChildCount(); i++)
			if (pages.getChildAt(i).hasOnClickListeners())
				pages.getChildAt(i).performClick();
		open(Activity_Login.class, started(log));
	}

	@Test
	public void theApprovedDoctorLogsInToTheQuestionLists() {
		Activity_TabHostMain tabs = open(Activity_TabHostMain.class, login("13800000001", "123456"));
		TabHostShadow host = Shadow.extract(tabs.getTabHost());
		Activity_Shouye qa = (Activity_Shouye) host.current();
		ListView waiting = qa.findViewById(R.id.listview1);
		// The approved doctor has two waiting, one in-progress and one finished question once the
		// first list has loaded.
		idleUntil(() -> waiting.getCount() == 2);
		assertEquals(1, ((ListView) qa.findViewById(R.id.listview2)).getCount());
		assertEquals(1, ((ListView) qa.findViewById(R.id.listview3)).getCount());

		waiting.performItemClick(null, 0, 0);
		Intent wenti = shadowOf(qa).getNextStartedActivity();
		assertEquals(Activity_Wenti.class.getName(), wenti.getComponent().getClassName());
		// The question reaches Activity_Wenti as a string extra named wenti that holds its
		// content.
		assertTrue(wenti.getStringExtra("wenti").contains("鼻塞流涕"));
	}

	@Test
	public void aLoginWithoutPhoneOrPasswordOrWithAWrongOneStays() {
		Activity_Login login = Robolectric.buildActivity(Activity_Login.class).setup().get();
		EditText phone = login.findViewById(R.id.loading_username_et), password = login.findViewById(R.id.loading_password_et);
		View ok = login.findViewById(R.id.loading_bt);
		// Empty fields are caught in order before any request: phone first, then password.
		phone.setText("");
		ok.performClick();
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		phone.setText("13800000001");
		ok.performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		password.setText("000000");
		// Toasts are reset so that the next one seen comes from the wrong-password reply.
		ShadowToast.reset();
		ok.performClick();
		assertEquals("用户名或密码错误", toast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void aSavedAccountLogsInByItself() {
		login("13800000001", "123456");
		LogActivity log = Robolectric.buildActivity(LogActivity.class).setup().get();
		// With a saved account the loading image shows and the tabs start without the login
		// screen.
		assertEquals(View.VISIBLE, log.findViewById(R.id.loading_log_iv).getVisibility());
		open(Activity_TabHostMain.class, started(log));
	}

	@Test
	public void backOnceWarnsAndTwiceWithinTwoSecondsLeaves() {
		Activity_TabHostMain tabs = open(Activity_TabHostMain.class, login("13800000001", "123456"));
		assertEquals("问答", ((RadioButton) tabs.findViewById(R.id.radio_btn_shouye)).getText());
		assertTrue(((RadioButton) tabs.findViewById(R.id.radio_btn_shouye)).isChecked());
		// The first back press only toasts the exit hint; a second one right after exits the
		// process with status 0.
		tabs.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(tabs.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
		assertEquals("exit 0", exitStatus(() -> tabs.onKeyDown(KeyEvent.KEYCODE_BACK, null)));
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void aNewImMessageReloadsTheQuestionLists() throws Exception {
		Activity_TabHostMain tabs = open(Activity_TabHostMain.class, login("13800000001", "123456"));
		Activity_Shouye qa = (Activity_Shouye) ((TabHostShadow) Shadow.extract(tabs.getTabHost())).current();
		ListView waiting = qa.findViewById(R.id.listview1);
		idleUntil(() -> waiting.getCount() == 2);
		// A copy of question 101 given Id 106 adds a third waiting question, which the list shows
		// only after it reloads.
		server.table("consults").put(new JSONObject(server.find("consults", "Id", 101).toString()).put("Id", 106));
		// The ctev notification makes the tab reload its lists, taking the waiting count from 2 to
		// 3.
		RongIM.receive(new Message("501", new InformationNotificationMessage("{\"NotificationType\":\"ctev\"}")));
		idleUntil(() -> waiting.getCount() == 3);
	}
}
