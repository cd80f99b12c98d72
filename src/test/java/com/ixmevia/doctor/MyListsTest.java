/*
 * Robolectric tests for the older doctor screens: the doctor's own lists, the post screen, the QR
 * code and three static screens, each checked against the test server that ScreenTest provides.
 * Most tests log in with oldLogin, build a screen, and read its list through rows. rows joins the
 * chosen views' texts per row and passes each row back into the adapter as the recycled view. pull
 * and failedPulls drive the pull-to-refresh header and footer with drags. A server failure is
 * staged by removing an entry from server.db and undone with server.reset, and ShadowToast.reset
 * clears the last toast so the next check sees only the new one.
 */
package com.ixmevia.doctor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.almelix.bean.selhuanzhe;
import com.almelix.pulltorefresh.PullToRefreshListView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The doctor's own lists and small screens of the older version, with MyApp.model from its login. */
public class MyListsTest extends ScreenTest {

	/** What the lists and the post say when the server fails. */
	private static final String FAILED = "连接服务器失败!请稍后再试";

	/**
	 * Logs in before the activity is built, so the screen's setup already finds the doctor set by
	 * that login.
	 */
	private static <A extends Activity> A screen(String phone, String password, Class<A> screen) throws Exception {
		// setup runs the activity through create, start and resume, so any load it starts in
		// onCreate is already underway when this returns.
		oldLogin(phone, password);
		return Robolectric.buildActivity(screen).setup().get();
	}

	/**
	 * Each row of the list as its views' texts joined by spaces, once the list has that many rows;
	 * each row is drawn into the one before it, as the list recycles them.
	 */
	private static List<String> rows(ListView list, int count, int... ids) {
		// Waits until the adapter exists and holds exactly count rows, so a check for 6 rows is
		// not satisfied by the 5 of the page before.
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		// Runs any work still posted to the main looper, so rows set in the same pass are drawn
		// before they are read.
		shadowOf(getMainLooper()).idle();
		List<String> rows = new ArrayList<>();
		// Starts as null, so the first row is freshly inflated and each later row is drawn into
		// the previous one's view; text the adapter does not reset would leak from the earlier
		// row.
		View row = null;
		for (int i = 0; i < count; i++) {
			row = list.getAdapter().getView(i, row, list);
			StringBuilder b = new StringBuilder();
			// Views are joined with single spaces, so an empty view leaves two spaces in a row:
			// "28岁/" followed by the empty careers text and then the start date gives "28岁/
			// 2026…".
			for (int id : ids)
				b.append(b.length() == 0 ? "" : " ").append(((TextView) row.findViewById(id)).getText());
			rows.add(b.toString());
		}
		return rows;
	}

	/** Pulls down, then up, while the server fails: each pull says so and its spinner stops. */
	private static void failedPulls(Activity s, PullToRefreshListView p) {
		// Each failing pull must show the FAILED toast and return its hint to the idle text; a
		// hint left at the refreshing text would mean the spinner never stopped.
		pull(p, true);
		assertEquals(FAILED, toast());
		assertEquals("下拉可以刷新", text(s, R.id.pull_to_refresh_header_hint_textview));
		// Clears the first toast, so the check after the pull up cannot pass on the pull down's
		// message.
		ShadowToast.reset();
		pull(p, false);
		assertEquals(FAILED, toast());
		assertEquals("上拉可以加载更多", text(s, R.id.pull_to_load_footer_hint_textview));
	}

	/** Pulls the list down (true) or up, as a finger does. */
	private static void pull(PullToRefreshListView p, boolean down) {
		ListView list = p.getRefreshableView();
		// Scrolls to the first row for a pull down or the last row for a pull up, because the list
		// only lets a drag start at that end; an empty list has no adapter to scroll.
		if (list.getAdapter() != null) {
			list.setSelection(down ? 0 : list.getAdapter().getCount() - 1);
			shadowOf(getMainLooper()).idle();
		}
		// A pull down drags from y 10 to 400 and a pull up from 400 to 10, far enough in either
		// direction to start the refresh or the load.
		drag(p, down ? 10 : 400, down ? 400 : 10, true);
	}

	@Test
	public void privateDoctorPurchasesShowAsTheCodeFormatsThem() throws Exception {
		// Two purchases are expected, and the second one has an empty careers field.
		Activity_MyDoctor s = screen("13800000001", "123456", Activity_MyDoctor.class);
		assertEquals(Arrays.asList("张三/ 男/ 35岁/ 教师 2026-01-05 2026-02-05 未处理", "刘洋/ 女/ 28岁/  2026-01-10 2026-04-10 已处理"),
				rows(s.findViewById(R.id.mydoctor_lv), 2, R.id.name, R.id.sex, R.id.age, R.id.careers, R.id.starttime_tv,
						R.id.endtime_tv, R.id.state_tv));
	}

	@Test
	public void evaluationsAndScoresShowTheRecords() throws Exception {
		// The loading background must be gone once the records are shown.
		Activity_MyPingjia p = screen("13800000001", "123456", Activity_MyPingjia.class);
		assertEquals(Arrays.asList("图文咨询 张三 2026-01-06 综合评价:很满意 回复很及时", "电话咨询 刘洋 2026-01-12 综合评价:不满意 通话时间太短"),
				rows(p.findViewById(R.id.mypingjia_lv), 2, R.id.type_tv, R.id.pingjia_name, R.id.pingjia_time, R.id.pingjia_type,
						R.id.pingjia_content));
		assertEquals(View.GONE, p.findViewById(R.id.mypingjia_loading_bg).getVisibility());

		// Built without a second login, because the model from the login above is still set.
		Activity_MyScore s = Robolectric.buildActivity(Activity_MyScore.class).setup().get();
		assertEquals("120", text(s, R.id.myscore));
		// A negative score is shown as "-10", and each time has seconds, unlike the dates on the
		// evaluation rows.
		assertEquals(Arrays.asList("图文咨询 30 2026-01-06 11:00:00", "电话咨询 -10 2026-01-12 15:20:00"),
				rows(s.findViewById(R.id.myscore_lv), 2, R.id.myscore_item_type, R.id.myscore_item_score, R.id.myscore_item_time));
	}

	@Test
	public void emptyListsSaySo() throws Exception {
		// This doctor has no records, so each screen reports an empty list with its own toast and
		// draws no rows.
		screen("13800000002", "654321", Activity_MyDoctor.class);
		assertEquals("无购买记录", toast());
		ShadowToast.reset();
		// The loading background must be hidden on an empty result too, not only when rows arrive.
		Activity_MyPingjia p = Robolectric.buildActivity(Activity_MyPingjia.class).setup().get();
		assertEquals("评价记录为空", toast());
		assertEquals(View.GONE, p.findViewById(R.id.mypingjia_loading_bg).getVisibility());
		ShadowToast.reset();
		Robolectric.buildActivity(Activity_MyScore.class).setup();
		assertEquals("无积分", toast());
	}

	@Test
	public void myPostsPageDownAndRefresh() throws Exception {
		// The first page holds 5 posts, newest first.
		Activity_MyDongTai s = screen("13800000001", "123456", Activity_MyDongTai.class);
		PullToRefreshListView p = s.findViewById(R.id.mydongtai_lv);
		ListView list = p.getRefreshableView();
		assertEquals(Arrays.asList("新年快乐 2026-01-06 08:00:00", "本周六停诊 2026-01-05 08:00:00", "咽炎患者少吃辛辣 2026-01-04 08:00:00",
				"耳鸣不要拖 2026-01-03 08:00:00", "春季注意预防过敏性鼻炎 2026-01-02 08:00:00"),
				rows(list, 5, R.id.dongtai_content, R.id.dongtai_time));
		// A pull up loads the next page: 5 rows become 6, and the added post is at index 5.
		pull(p, false);
		assertEquals("周一上午门诊", rows(list, 6, R.id.dongtai_content).get(5));
		assertEquals("上拉可以加载更多", text(s, R.id.pull_to_load_footer_hint_textview));
		// A further pull up finds nothing more; the toast says so and the footer returns to its
		// idle hint.
		pull(p, false);
		assertEquals("没有更多数据", toast());
		assertEquals("上拉可以加载更多", text(s, R.id.pull_to_load_footer_hint_textview));
		// A pull down reloads from the first page, so the list is back to 5 rows with the newest
		// post on top.
		pull(p, true);
		assertEquals("新年快乐", rows(list, 5, R.id.dongtai_content).get(0));
		assertEquals("下拉可以刷新", text(s, R.id.pull_to_refresh_header_hint_textview));
	}

	@Test
	public void pullingDownAnEmptyPostListStopsTheHeader() throws Exception {
		Activity_MyDongTai s = screen("13800000002", "654321", Activity_MyDongTai.class);
		assertEquals("没有更多数据", toast());
		// The list is empty, so the pull has no adapter to scroll and starts from the drag alone.
		pull(s.findViewById(R.id.mydongtai_lv), true);
		// Right after the drag the header shows its refreshing text; it must later return to the
		// idle hint with its progress bar gone.
		assertEquals("正在刷新…", text(s, R.id.pull_to_refresh_header_hint_textview));
		idleUntil(() -> text(s, R.id.pull_to_refresh_header_hint_textview).equals("下拉可以刷新"));
		assertEquals(View.GONE, s.findViewById(R.id.pull_to_refresh_header_progressbar).getVisibility());
	}

	@Test
	public void failedPullsOfMyPostsStopTheirSpinnersAndKeepThePage() throws Exception {
		Activity_MyDongTai s = screen("13800000001", "123456", Activity_MyDongTai.class);
		PullToRefreshListView p = s.findViewById(R.id.mydongtai_lv);
		rows(p.getRefreshableView(), 5, R.id.dongtai_content);
		// With the posts entry removed, each request for posts fails and the pulls below show
		// FAILED.
		server.db.remove("dongtai");
		failedPulls(s, p);
		server.reset();
		// Once the server is back, a pull up loads the later page, which holds the single post
		// checked below.
		pull(p, false);
		assertEquals(Arrays.asList("周一上午门诊"), rows(p.getRefreshableView(), 1, R.id.dongtai_content));
	}

	@Test
	public void aPostIsSavedAndShowsAtTheTopOfMyPosts() throws Exception {
		Activity_Fabu_dongtai f = screen("13800000001", "123456", Activity_Fabu_dongtai.class);
		// With the text box empty, the click only shows a toast and nothing is sent.
		f.findViewById(R.id.fabu_bt).performClick();
		assertEquals("亲！ 请输入文字", toast());
		ShadowToast.reset();
		((EditText) f.findViewById(R.id.fabu_et)).setText("  明天 停诊&复诊\n周三照常  ");
		server.db.remove("dongtai");
		f.findViewById(R.id.fabu_bt).performClick();
		assertEquals(FAILED, toast());
		// A failed send must close its progress dialog and keep the screen open, so the doctor can
		// try again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(f.isFinishing());
		server.reset();
		ShadowToast.reset();
		f.findViewById(R.id.fabu_bt).performClick();
		assertEquals("发布成功", toast());
		// On success the screen finishes itself.
		assertTrue(f.isFinishing());

		Activity_MyDongTai s = Robolectric.buildActivity(Activity_MyDongTai.class).setup().get();
		// The new post leads the first page, which still holds 5 rows.
		assertEquals("明天 停诊&复诊\n周三照常", rows(((PullToRefreshListView) s.findViewById(R.id.mydongtai_lv)).getRefreshableView(), 5,
				R.id.dongtai_content).get(0));
	}

	@Test
	public void addOnOrdersPageAndRefresh() throws Exception {
		Activity_OrderAdd s = screen("13800000001", "123456", Activity_OrderAdd.class);
		PullToRefreshListView p = s.findViewById(R.id.orderadd_lv);
		ListView list = p.getRefreshableView();
		// The same six views are read on every check, so rows taken before and after a refresh can
		// be compared as whole lists.
		int[] ids = { R.id.name, R.id.sex, R.id.age, R.id.careers, R.id.ordertime_tv, R.id.state_tv };
		List<String> first = rows(list, 5, ids);
		assertEquals(Arrays.asList("陈刚/ 男/ 46岁/ 司机 2026-01-20 09:00 未处理", "赵丽/ 女/ 52岁  2026-01-21 09:00 已处理"), first.subList(0, 2));
		pull(p, true);
		// A pull down reloads the first page and must give the same 5 rows, not append them.
		assertEquals(first, rows(list, 5, ids));
		assertEquals("下拉可以刷新", text(s, R.id.pull_to_refresh_header_hint_textview));
		pull(p, false);
		// A pull up appends the next page's one order as the sixth row, at index 5.
		assertEquals("郑洁/ 女/ 33岁  2026-01-25 09:00 未处理", rows(list, 6, ids).get(5));
		pull(p, false);
		// A second pull up that finds nothing shows this toast, and the footer returns to its idle
		// hint.
		assertEquals("无购买记录", toast());
		assertEquals("上拉可以加载更多", text(s, R.id.pull_to_load_footer_hint_textview));
	}

	@Test
	public void failedLoadsOfAddOnOrdersStopTheirSpinnersAndTheNextPageLoads() throws Exception {
		oldLogin("13800000001", "123456");
		// Removed before the screen is built, so the very first load fails as well as the pulls.
		server.db.remove("addorders");
		Activity_OrderAdd s = Robolectric.buildActivity(Activity_OrderAdd.class).setup().get();
		PullToRefreshListView p = s.findViewById(R.id.orderadd_lv);
		assertEquals(FAILED, toast());
		ShadowToast.reset();
		failedPulls(s, p);
		server.reset();
		pull(p, false);
		assertEquals(Arrays.asList("郑洁/ 女/ 33岁  2026-01-25 09:00 未处理"), rows(p.getRefreshableView(), 1, R.id.name, R.id.sex,
				R.id.age, R.id.careers, R.id.ordertime_tv, R.id.state_tv));
	}

	@Test
	public void invitedDoctorsShowTheirStateAndTheInvitationCarriesMyCode() throws Exception {
		Activity_RequestFriend s = screen("13800000001", "123456", Activity_RequestFriend.class);
		ListView list = s.findViewById(R.id.requestfriend_lv);
		assertEquals(Arrays.asList("王芳 未通过", "赵强 已通过"), rows(list, 2, R.id.request_tv, R.id.state));
		// A freshly inflated row, with no view to recycle, must still get the blue state colour.
		assertEquals(Color.BLUE, ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.state)).getCurrentTextColor());

		s.findViewById(R.id.share).performClick();
		// The share button must start a chooser that wraps the send intent, rather than starting
		// the send directly.
		Intent chooser = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// startsWith is used, so only the opening of the invitation text, including the code 1 for
		// this login, is fixed.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("快输入邀请码:1，和我一起成为耳鼻喉医生吧！"));
	}

	@Test
	public void myQrCodeShowsAnImageThatDecodesToMe() throws Exception {
		// The QR image shown for doctor 1 must decode to "DoctorID=1".
		assertEquals("DoctorID=1", qrText(screen("13800000001", "123456", Activity_MyErweima.class)));
	}

	/** The text of the QR code that the screen shows, once its image has arrived. */
	static String qrText(Activity_MyErweima s) throws Exception {
		ImageView img = s.findViewById(R.id.myerweima_img);
		// idleUntil returns the bitmap once the ImageView holds a BitmapDrawable; until then the
		// lambda gives null and waiting goes on.
		Bitmap b = idleUntil(() -> img.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) img.getDrawable()).getBitmap() : null);
		int[] px = new int[b.getWidth() * b.getHeight()];
		// Reads all pixels as ARGB ints, row after row with a stride of the image width, which is
		// the layout RGBLuminanceSource takes.
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)));
		// HybridBinarizer turns the pixels into black and white for the reader; decode throws if
		// no QR code is found, which fails the test.
		return new QRCodeReader().decode(bits).getText();
	}

	@Test
	public void theStaticScreensOpenAndClose() {
		selhuanzhe a = new selhuanzhe(), b = new selhuanzhe();
		a.name = "张三";
		b.name = "刘洋";
		// Two patient objects are passed in an array extra; the screen must join their names with
		// a comma.
		Intent i = new Intent().putExtra("selhuanzhe", new selhuanzhe[] { a, b });
		Activity_SendTiXing t = Robolectric.buildActivity(Activity_SendTiXing.class, i).setup().get();
		assertEquals("张三,刘洋", text(t, R.id.sendtixing_name));
		t.findViewById(R.id.sendtixing_back).performClick();
		assertTrue(t.isFinishing());

		Activity_PublishedArticles p = Robolectric.buildActivity(Activity_PublishedArticles.class).setup().get();
		p.findViewById(R.id.publishedarticle_back).performClick();
		assertTrue(p.isFinishing());

		// For this screen the back key is what closes it, rather than a back view.
		Activity_ShowImg img = Robolectric.buildActivity(Activity_ShowImg.class).setup().get();
		img.onBackPressed();
		assertTrue(img.isFinishing());
	}
}
