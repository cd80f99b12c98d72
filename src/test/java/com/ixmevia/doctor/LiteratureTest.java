/*
 * Walks the literature screens under Robolectric. books() opens Activity_Wenxian, checks its three
 * categories and taps the first to open Activity_WenxianTwo; a book row there opens
 * Activity_WenxianThree. search() goes from the keyword box to Activity_WenXianSearch. The book
 * and document lists page five rows at a time through pullUp, so a sixth row ends the data and a
 * further pull only toasts. Each download confirms a dialog and must end in a viewer intent whose
 * content Uri serves the saved file, which assertViewerOpens checks against the copy under
 * files/download.
 */
package com.ixmevia.doctor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.almelix.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The literature library: categories, a category's books, a book's documents, the keyword search, downloads. */
public class LiteratureTest extends ScreenTest {

	@Test
	public void theCategoriesShowAndACategoryShowsItsBooksPageByPage() {
		Activity_WenxianTwo books = books();
		assertEquals("本草类", text(books, R.id.book_name_tv));
		PullToRefreshListView lv = books.findViewById(R.id.book_name_lv);
		// The first page holds five books, and one pull adds the sixth and last.
		idleUntil(() -> lv.getRefreshableView().getCount() == 5);
		assertEquals("神农本草经", row(lv.getRefreshableView(), 0, R.id.offices_name));
		pullUp(lv);
		idleUntil(() -> lv.getRefreshableView().getCount() == 6);
		assertEquals("本草拾遗", row(lv.getRefreshableView(), 5, R.id.offices_name));
		// A pull past the last row toasts that there is no more data and leaves the count at 6.
		pullUp(lv);
		assertEquals("无更多数据", toast());
		assertEquals(6, lv.getRefreshableView().getCount());
	}

	@Test
	public void aBookShowsItsDocumentsPageByPageAndOneDownloadsAndOpens() throws Exception {
		Activity_WenxianTwo books = books();
		ListView bookList = ((PullToRefreshListView) books.findViewById(R.id.book_name_lv)).getRefreshableView();
		idleUntil(() -> bookList.getCount() == 5);
		click(bookList, 0);
		Activity_WenxianThree docs = open(Activity_WenxianThree.class, started(books));
		assertEquals("神农本草经", text(docs, R.id.book_name_tv));
		PullToRefreshListView lv = docs.findViewById(R.id.putorefresh_lv);
		idleUntil(() -> lv.getRefreshableView().getCount() == 5);
		pullUp(lv);
		idleUntil(() -> lv.getRefreshableView().getCount() == 6);
		assertEquals("神农本草经 序录", row(lv.getRefreshableView(), 5, R.id.wenxian_name));
		pullUp(lv);
		assertEquals("无更多数据", toast());

		// Row 1 is the second document; confirming its dialog downloads it and starts the viewer.
		Intent view = download(docs, lv.getRefreshableView(), 1, "是否下载神农本草经 卷二?");
		assertViewerOpens(docs, view, "神农本草经 卷二.pdf", "Document 2");
	}

	@Test
	public void failedLoadsOfBooksAndDocumentsEndTheirWaitAndThePagesLoadAfterThem() {
		// With the table removed the first load fails, and its wait dialog must still be
		// dismissed.
		server.db.remove("wenxian_books");
		Activity_WenxianTwo books = books();
		assertEquals("连接服务器失败!请稍后再试", toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// After reset the pull loads the first page, because the failed load added nothing.
		server.reset();
		PullToRefreshListView lv = books.findViewById(R.id.book_name_lv);
		pullUp(lv);
		idleUntil(() -> lv.getRefreshableView().getCount() == 5);
		server.db.remove("wenxian_books");
		ShadowToast.reset();
		pullUp(lv);
		// The footer shows its loading hint while the request runs, then goes back to the pull
		// hint after the failure so the list can be pulled again.
		assertEquals("正在加载…", text(books, R.id.pull_to_load_footer_hint_textview));
		assertEquals("连接服务器失败!请稍后再试", toast());
		assertEquals("上拉可以加载更多", text(books, R.id.pull_to_load_footer_hint_textview));
		server.reset();
		pullUp(lv);
		idleUntil(() -> lv.getRefreshableView().getCount() == 6);

		click(lv.getRefreshableView(), 0);
		Activity_WenxianThree docs = open(Activity_WenxianThree.class, started(books));
		PullToRefreshListView docList = docs.findViewById(R.id.putorefresh_lv);
		idleUntil(() -> docList.getRefreshableView().getCount() == 5);
		// The document list must recover from a failed page in the same way as the book list.
		server.db.remove("wenxian_docs");
		ShadowToast.reset();
		pullUp(docList);
		assertEquals("正在加载…", text(docs, R.id.pull_to_load_footer_hint_textview));
		assertEquals("连接服务器失败!请稍后再试", toast());
		assertEquals("上拉可以加载更多", text(docs, R.id.pull_to_load_footer_hint_textview));
		server.reset();
		pullUp(docList);
		idleUntil(() -> docList.getRefreshableView().getCount() == 6);
	}

	@Test
	public void aKeywordSearchShowsTheMatchingDocumentsAndOneDownloads() throws Exception {
		Activity_Wenxian library = Robolectric.buildActivity(Activity_Wenxian.class).setup().get();
		// A blank keyword is refused with a toast and starts nothing; search() returns null for
		// it, so no started intent is read.
		search(library, " ");
		assertEquals("请输入汉字", toast());
		assertNull(shadowOf(library).getNextStartedActivity());

		// The keyword matches exactly one document, which is then downloaded.
		Activity_WenXianSearch results = open(Activity_WenXianSearch.class, search(library, "纲目"));
		ListView lv = results.findViewById(R.id.wenxiansearch_lv);
		assertEquals(1, lv.getCount());
		assertEquals("本草纲目 序例", row(lv, 0, R.id.wenxian_name));
		Intent view = download(results, lv, 0, "是否下载本草纲目 序例?");
		assertViewerOpens(results, view, "本草纲目 序例.pdf", "Document 7");
	}

	@Test
	public void aDocumentWhoseFileIsGoneSaysTheDownloadFailed() throws Exception {
		// Pointing document 8 at a missing file makes the download fail: a toast, no viewer, and
		// no file left under files/download.
		server.find("wenxian_docs", "id", 8).put("addres", "/wenxian/gone.pdf");
		Activity_Wenxian library = Robolectric.buildActivity(Activity_Wenxian.class).setup().get();
		Activity_WenXianSearch results = open(Activity_WenXianSearch.class, search(library, "伤寒"));
		ListView lv = results.findViewById(R.id.wenxiansearch_lv);
		click(lv, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.affirm_bt).performClick();
		assertEquals("下载失败", toast());
		assertNull(shadowOf(results).getNextStartedActivity());
		assertFalse(new File(results.getFilesDir(), "download/伤寒论 辨太阳病.pdf").exists());
	}

	/** Opens the library and taps the first category. */
	private static Activity_WenxianTwo books() {
		Activity_Wenxian library = Robolectric.buildActivity(Activity_Wenxian.class).setup().get();
		ListView lv = library.findViewById(R.id.literature_lv);
		// The test waits until an adapter is set, then expects three categories.
		idleUntil(() -> lv.getAdapter() != null);
		assertEquals(3, lv.getCount());
		assertEquals("本草类", row(lv, 0, R.id.offices_name));
		click(lv, 0);
		return open(Activity_WenxianTwo.class, started(library));
	}

	private static Intent search(Activity_Wenxian library, String keyword) {
		EditText key = library.findViewById(R.id.wx_key);
		key.setText(keyword);
		// Fires the search action as the keyboard would, which reaches the box's
		// OnEditorActionListener.
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Only a non-blank keyword starts the results screen, so only then is a started intent
		// taken; e.g. " " trims to empty and gives null.
		return keyword.trim().isEmpty() ? null : started(library);
	}

	/** Taps a document, checks the prompt and confirms; gives the intent the download then sends. */
	private static Intent download(Activity screen, ListView lv, int position, String prompt) {
		click(lv, position);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(prompt, ((TextView) dialog.findViewById(R.id.outpoint_message)).getText().toString());
		dialog.findViewById(R.id.affirm_bt).performClick();
		// The dialog must be closed by the confirm before the download's intent is read.
		assertFalse(dialog.isShowing());
		return started(screen);
	}

	/** A viewer intent for a PDF whose content Uri gives the downloaded file to the viewer. */
	private static void assertViewerOpens(Activity screen, Intent view, String name, String text) throws Exception {
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		// The viewer must get the PDF type and read permission on the Uri, because the file lives
		// in the app's private storage.
		assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		Uri uri = view.getData();
		assertEquals("content", uri.getScheme());
		assertEquals(name, uri.getLastPathSegment());
		// The content resolver must answer for this Uri with the type, name and size, so a
		// provider of the app serves the downloaded file.
		assertEquals("application/pdf", screen.getContentResolver().getType(uri));
		try (Cursor c = screen.getContentResolver().query(uri, null, null, null, null)) {
			assertTrue(c.moveToFirst());
			assertEquals(name, c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
			File file = new File(screen.getFilesDir(), "download/" + name);
			// The reported size must equal the file on disk, which ties the Uri to the saved copy.
			assertEquals(file.length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
			String pdf = new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII);
			// The bytes must form a whole PDF: the header, the expected text drawn with Tj, and
			// the end marker.
			assertTrue(pdf.startsWith("%PDF-1.4\n"));
			assertTrue(pdf.contains("(" + text + ") Tj"));
			assertTrue(pdf.endsWith("%%EOF\n"));
		}
	}

	private static String row(ListView lv, int position, int id) {
		// The row is built fresh from the adapter instead of read from a laid-out child, so rows
		// off screen can be read too.
		return text(lv.getAdapter().getView(position, null, lv), id);
	}

	private static void click(ListView lv, int position) {
		// The position doubles as the row id.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	/** Drags the widget up from its laid-out end. */
	private static void pullUp(View p) {
		// Idling first lets pending loads and layout settle, so the drag starts from the list's
		// real end.
		shadowOf(getMainLooper()).idle();
		drag(p, 400, 10, true);
	}
}
