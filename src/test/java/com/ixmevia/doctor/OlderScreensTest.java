/*
 * Covers screens and handlers of the older versions that the main version never starts: the
 * discovery screen with its pull gestures, the chat and question headers, the conversation list, a
 * grid's drawing, ViewInjectInfo equality and the RongCloud user-info provider. Gestures go
 * through ScreenTest.drag and raw MotionEvents, with the main looper run by hand between steps.
 * The private helpers field and assertUser use reflection to read the provider that
 * RongCloudEvent.init registers and the private fields of the UserInfo it returns.
 */
package com.ixmevia.doctor;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.almelix.bean.loginModel;
import com.almelix.fengbase.view.ViewInjectInfo;
import com.almelix.pulltorefresh.PullToRefreshScrollView;
import com.almelix.rongyun.ConversationListActivity;
import com.almelix.rongyun.RongCloudEvent;
import com.almelix.url.MyApp;
import com.almelix.view.SetDataGridView;
import com.ixmevia.doctor.activity.Activity_Chat;
import com.ixmevia.doctor.activity.Activity_Discovery;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens and handlers of the older versions that nothing in the main version starts. */
public class OlderScreensTest extends ScreenTest {

	private static Activity_Discovery discovery() {
		Activity_Discovery d = Robolectric.buildActivity(Activity_Discovery.class).setup().get();
		// The looper is run once so that the list and banner data posted during setup are bound
		// before anything is asserted.
		shadowOf(getMainLooper()).idle();
		return d;
	}

	@Test
	public void discoveryShowsListAndBannerAndPullDownRefreshesThenCompletes() {
		Activity_Discovery d = discovery();
		assertEquals(7, ((ListView) d.findViewById(R.id.main_list)).getAdapter().getCount());
		// A positive height shows that the banner was laid out with content.
		assertTrue(d.findViewById(R.id.liner_second).getHeight() > 0);
		View p = d.findViewById(R.id.new_couslt_scroll);
		// Dragging down from y=10 to y=400 without lifting switches the header to its release
		// hint.
		drag(p, 10, 400, false);
		assertEquals("松开后刷新", text(d, R.id.pull_to_refresh_header_hint_textview));
		// Lifting at the same y triggers the refresh. After idling, the header is back to its pull
		// hint and the progress bar is gone.
		p.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 400, 0));
		shadowOf(getMainLooper()).idle();
		assertEquals("下拉可以刷新", text(d, R.id.pull_to_refresh_header_hint_textview));
		assertEquals(View.GONE, d.findViewById(R.id.pull_to_refresh_header_progressbar).getVisibility());
	}

	@Test
	public void discoveryPullUpAtTheEndLoadsThenCompletes() {
		Activity_Discovery d = discovery();
		PullToRefreshScrollView p = d.findViewById(R.id.new_couslt_scroll);
		// Scrolling far past the content puts the view at its end, so a pull up counts as a load
		// rather than a scroll.
		p.getRefreshableView().scrollTo(0, 5000);
		shadowOf(getMainLooper()).idle();
		// Dragging up from y=400 to y=10 and lifting starts the load, and the footer shows its
		// loading text.
		drag(p, 400, 10, true);
		assertEquals("正在加载…", text(d, R.id.pull_to_load_footer_hint_textview));
		// The load completes only after a delay, so the looper clock is moved on by 400 ms.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals("\u5bb8\u832c\u7ca1\u7f01\u64b4\u6f6b\u6d5c\u55d7\u645d", toast());
		// Once the load has completed, the footer is back to its idle hint.
		assertEquals("上拉可以加载更多", text(d, R.id.pull_to_load_footer_hint_textview));
	}

	@Test
	public void chatClosesWithResultOkFromEitherHeaderButton() {
		for (int id : new int[] { R.id.header_right, R.id.header_back }) {
			// A new chat is built on each pass, because the first click finishes it.
			Activity_Chat chat = Robolectric.buildActivity(Activity_Chat.class).setup().get();
			chat.findViewById(id).performClick();
			assertTrue(chat.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(chat).getResultCode());
		}
	}

	@Test
	public void olderQuestionScreenAcceptOpensChatAndBackCloses() {
		Activity_Wenti wenti = Robolectric.buildActivity(Activity_Wenti.class).setup().get();
		wenti.findViewById(R.id.header_back).performClick();
		assertTrue(wenti.isFinishing());
		// The finished screen still handles the accept click, which starts the chat for a result.
		wenti.findViewById(R.id.btn_accept).performClick();
		ShadowActivity.IntentForResult next = shadowOf(wenti).getNextStartedActivityForResult();
		// The request code is the layout id of the question screen.
		assertEquals(R.layout.activity_wenti, next.requestCode);
		Activity_Chat chat = open(Activity_Chat.class, next.intent);
		assertEquals("完成", text(chat, R.id.header_right));
	}

	@Test
	public void conversationListOpens() {
		ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
		assertEquals(1, ((ViewGroup) list.findViewById(android.R.id.content)).getChildCount());
	}

	@Test
	public void theWeekGridDrawsItsDayLabelsInTheirColour() {
		List<Integer> colours = new ArrayList<>();
		// A Canvas subclass records the paint colour of each drawText call in place of drawing.
		new SetDataGridView(RuntimeEnvironment.getApplication()).draw(new Canvas() {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				colours.add(paint.getColor());
			}
		});
		// Expects exactly seven text draws, all in the same colour.
		assertEquals(Collections.nCopies(7, 0xFFDDDDDD), colours);
	}

	@Test
	public void viewInjectInfosWithoutAValueAreOneKey() {
		// Two ViewInjectInfo objects built with no value are equal under equals and hashCode, so
		// the set keeps one.
		assertEquals(1, new HashSet<>(Arrays.asList(new ViewInjectInfo(), new ViewInjectInfo())).size());
	}

	private static Object field(Class<?> c, Object o, String name) throws Exception {
		// getDeclaredField also reaches private fields, and passing a null object reads a static
		// field such as RongIM's provider.
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static void assertUser(UserInfo u, String id, String name, Uri portrait) throws Exception {
		assertEquals(id, field(UserInfo.class, u, "userId"));
		assertEquals(name, field(UserInfo.class, u, "name"));
		assertEquals(portrait, field(UserInfo.class, u, "portraitUri"));
	}

	@Test
	public void rongCloudEventAnswersUserInfoFromTheOlderApi() throws Exception {
		loginModel me = oldLogin("13800000001", "123456");
		RongCloudEvent.init(RuntimeEnvironment.getApplication(), new Handler(getMainLooper()));
		// The provider is read from RongIM's static field, where init put it.
		RongIM.UserInfoProvider provider = (RongIM.UserInfoProvider) field(RongIM.class, null, "userInfoProvider");
		Uri base = Uri.parse(MyApp.URL_GBase);
		// The logged-in doctor's own DoctorID and id 502 both resolve to a name, with URL_GBase as
		// the portrait. Id 999 keeps its id but gets a null name and a null portrait.
		assertUser(provider.getUserInfo("" + me.DoctorID), "" + me.DoctorID, "李明", base);
		assertUser(provider.getUserInfo("502"), "502", "刘洋", base);
		assertUser(provider.getUserInfo("999"), "999", null, null);
	}
}
