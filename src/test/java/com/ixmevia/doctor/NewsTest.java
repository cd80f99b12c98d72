/*
 * Robolectric tests for the news tab and the article page it opens: the seeded news, opening,
 * sharing and adding or cancelling a favourite. newsTab logs in, opens the tab host and switches
 * to the news tab. It reads the news screen from TabHostShadow, which @Config installs. tap clicks
 * a row and returns the intent started for a result. The tests open that intent as a
 * WebViewActivity, then check the icon it draws and the toast each click gives. The article's
 * favourite state travels in the intent's "collected" extra, and the favourites test sends the
 * result back by hand so that the list reloads.
 */
package com.ixmevia.doctor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.ixmevia.doctor.activity.Activity_DiscoveryNew;
import com.ixmevia.doctor.activity.Activity_TabHostMain;
import com.ixmevia.doctor.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Installs TabHostShadow in place of the framework's TabHost behaviour, so a tab's screen can be
 * read with current().
 */
@Config(shadows = TabHostShadow.class)
public class NewsTest extends ScreenTest {

	/** Logs in and switches to the 资讯 tab; gives its screen once the news show. */
	static Activity_DiscoveryNew newsTab() {
		Activity_TabHostMain tabs = open(Activity_TabHostMain.class, login("13800000001", "123456"));
		tabs.findViewById(R.id.radio_btn_wenxian).performClick();
		// The shadow is reached with Shadow.extract, and the activity of the current tab is cast
		// to the news screen.
		Activity_DiscoveryNew news = (Activity_DiscoveryNew) ((TabHostShadow) Shadow.extract(tabs.getTabHost())).current();
		// The seed has two news items, so a count of 2 means the first load is done.
		idleUntil(() -> ((ListView) news.findViewById(R.id.listview)).getCount() == 2);
		return news;
	}

	/** Taps the row of a list; gives the screen that it starts for a result. */
	static ShadowActivity.IntentForResult tap(Activity list, int position) {
		((ListView) list.findViewById(R.id.listview)).performItemClick(null, position, position);
		// The row click starts the article for a result; idleUntil keeps waiting until the started
		// intent appears.
		return idleUntil(() -> shadowOf(list).getNextStartedActivityForResult());
	}

	static int icon(WebViewActivity web) {
		// Gives the drawable resource the icon's background was made from, so the tests can tell
		// the collect and collected states apart.
		return shadowOf(web.findViewById(R.id.iv_collect).getBackground()).getCreatedFromResId();
	}

	static String clickForToast(Activity screen, int id) {
		return clickForToast(screen.getWindow().getDecorView(), id);
	}

	static String clickForToast(View in, int id) {
		// Clears the last toast first, so the toast returned belongs to this click.
		ShadowToast.reset();
		in.findViewById(id).performClick();
		return toast();
	}

	@Test
	public void theNewsTabShowsTheSeededNews() {
		ListView list = newsTab().findViewById(R.id.listview);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("春季过敏性鼻炎的防治", text(row, R.id.tv_name));
		assertEquals("花粉季节，鼻炎患者外出应做好防护。", text(row, R.id.tv_digest));
		assertEquals("阅读量: 128", text(row, R.id.tv_read_count));
		// The time is shown as hours and minutes only.
		assertEquals("09:30", text(row, R.id.tv_time));
	}

	@Test
	public void anArticleOpensItsPage() throws Exception {
		WebViewActivity web = open(WebViewActivity.class, tap(newsTab(), 0).intent);
		// The page must load exactly the DetailUrl the server stores for article 1.
		assertEquals(server.find("news", "Id", 1).getString("DetailUrl"),
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void addingAndCancellingAFavouriteTogglesItsIconAndTheListReloads() {
		Activity_DiscoveryNew news = newsTab();
		ShadowActivity.IntentForResult article = tap(news, 0);
		WebViewActivity web = open(WebViewActivity.class, article.intent);
		assertEquals(R.drawable.collect, icon(web));
		assertEquals("添加收藏成功", clickForToast(web, R.id.iv_collect));
		assertEquals(R.drawable.collected, icon(web));
		web.findViewById(R.id.header_back).performClick();
		assertTrue(web.isFinishing());
		// Hands the article's result back to the list by hand, since Robolectric does not deliver
		// it between two separately built activities.
		shadowOf(news).callOnActivityResult(article.requestCode, shadowOf(web).getResultCode(), null);
		// The list reloads in the background, so each attempt taps the row again until the started
		// intent carries collected as true.
		Intent again = idleUntil(() -> {
			Intent i = tap(news, 0).intent;
			return i.getBooleanExtra("collected", false) ? i : null;
		});
		web = open(WebViewActivity.class, again);
		assertEquals(R.drawable.collected, icon(web));
		assertEquals("取消收藏成功!", clickForToast(web, R.id.iv_collect));
		assertEquals(R.drawable.collect, icon(web));
	}

	@Test
	public void addingAFavouriteAlreadyThereOrCancellingOneNotThereIsRefused() {
		login("13800000001", "123456");
		// The seed keeps article 2 among the favourites and not article 1.
		WebViewActivity kept = article(2, false), notKept = article(1, true);
		assertEquals("已经收藏过了", clickForToast(kept, R.id.iv_collect));
		// After a refusal the icon keeps the state the intent gave it.
		assertEquals(R.drawable.collect, icon(kept));
		assertEquals("没有收藏过", clickForToast(notKept, R.id.iv_collect));
		assertEquals(R.drawable.collected, icon(notKept));
	}

	private static WebViewActivity article(int id, boolean collected) {
		// Builds the intent directly, skipping the list, so the article id and the collected flag
		// can be chosen freely.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra("contentId", id).putExtra("collected", collected);
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	@Test
	public void sharingAnArticleOpensAChooserWithItsAddress() throws Exception {
		WebViewActivity web = open(WebViewActivity.class, tap(newsTab(), 1).intent);
		web.findViewById(R.id.iv_shar).performClick();
		Intent chooser = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// Only containment is checked: the shared text must hold article 2's DetailUrl.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(server.find("news", "Id", 2).getString("DetailUrl")));
	}
}
