/*
 * Drives the doctor's question screens under Robolectric. questions() logs in, builds the Q&A tab
 * and waits for its waiting list. question() and chat() tap the first row of listview1 or
 * listview2 and open the screen that the tap started. Chat taps start an ACTION_VIEW intent that
 * names no class, so the second chat() resolves it through the package manager before opening it.
 * Tests change server rows through the inherited server field and feed IM events with
 * RongIM.receive, then wait with idleUntil for visibility and list counts to settle.
 */
package com.ixmevia.doctor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListView;

import com.almelix.rongyun.ConversationActivity;
import com.almelix.url.MyApp;
import com.ixmevia.doctor.activity.Activity_Shouye;
import com.ixmevia.doctor.activity.Activity_Wenti;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Taking a waiting question and chatting with the patient, from the Q&A tab. */
public class ConsultTest extends ScreenTest {

	@Test
	public void aWaitingQuestionShowsAndTakingItOpensItsChat() {
		// The tab starts with two waiting questions, and the first row is the one taken below.
		ActivityController<Activity_Shouye> qa = questions();
		Activity_Wenti wenti = question(qa.get());
		assertEquals("张先生", text(wenti, R.id.tv_name));
		assertEquals("35", text(wenti, R.id.tv_age));
		assertEquals("是", text(wenti, R.id.tv_yesno));
		assertEquals("鼻塞流涕一周，夜间加重。", text(wenti, R.id.tv_content));
		// On success, taking the question toasts, starts the chat and finishes the question
		// screen, which the next three checks confirm.
		wenti.findViewById(R.id.btn_accept).performClick();
		assertEquals("抢答成功", toast());
		ConversationActivity chat = chat(started(wenti));
		assertEquals("张三", text(chat, R.id.header_title));
		assertTrue(wenti.isFinishing());

		// Pausing and resuming the tab reloads it. The taken question leaves the waiting list (2
		// rows down to 1) and joins the in-progress list (1 row up to 2).
		qa.pause().resume();
		idleUntil(() -> list(qa.get(), R.id.listview2).getCount() == 2);
		assertEquals(1, list(qa.get(), R.id.listview1).getCount());
	}

	@Test
	public void aQuestionAnotherDoctorTookFirstIsRefused() throws Exception {
		Activity_Wenti wenti = question(questions().get());
		// Calling the admit endpoint for question 101 before the tap takes the question on the
		// server first; readAllBytes makes the request run to completion.
		try (InputStream in = new URL(MyApp.URL_GBase + "/api/consults/admit/101/2").openStream()) {
			in.readAllBytes();
		}
		wenti.findViewById(R.id.btn_accept).performClick();
		assertEquals("该问题已被其他医生抢答", toast());
		// On refusal nothing is started and the question screen stays open.
		assertNull(shadowOf(wenti).getNextStartedActivity());
		assertFalse(wenti.isFinishing());
	}

	@Test
	public void anInProgressQuestionReopensItsChat() {
		// A question that is already in progress opens with its bottom bar hidden.
		ConversationActivity chat = chat(questions().get());
		assertEquals("陈刚", text(chat, R.id.header_title));
		assertEquals(View.GONE, chat.findViewById(R.id.ll_bottom).getVisibility());
	}

	@Test
	public void theChatRequestsTheFinishWithdrawsItAndClosesWithDoNotDisturb() {
		ActivityController<Activity_Shouye> qa = questions();
		ConversationActivity chat = chat(qa.get());
		View bar = chat.findViewById(R.id.ll_bottom);
		// Menu item 1 sends the finish request, and the bar appears only once the reply is
		// handled, hence the wait.
		shadowOf(chat).clickMenuItem(1);
		idleUntil(() -> bar.getVisibility() == View.VISIBLE);
		// Withdrawing the request hides the bar again.
		chat.findViewById(R.id.btn_recal_request).performClick();
		idleUntil(() -> bar.getVisibility() == View.GONE);

		// Menu item 2 asks for confirmation. After the chat closes, the reloaded tab shows the
		// question in listview3 (2 rows) and none in progress.
		shadowOf(chat).clickMenuItem(2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(chat::isFinishing);
		qa.pause().resume();
		idleUntil(() -> list(qa.get(), R.id.listview3).getCount() == 2);
		assertEquals(0, list(qa.get(), R.id.listview2).getCount());
	}

	@Test
	public void aRequestTheServerRefusesToastsItsError() throws Exception {
		ConversationActivity chat = chat(questions().get());
		// With the consult's Status set to 10 first, the server rejects the request, so its error
		// is toasted and the bar stays hidden.
		server.find("consults", "Id", 103).put("Status", 10);
		shadowOf(chat).clickMenuItem(1);
		assertEquals("问题状态已改变", toast());
		assertEquals(View.GONE, chat.findViewById(R.id.ll_bottom).getVisibility());
	}

	@Test
	public void thePatientsNotificationsUpdateTheChatAndReloadTheList() throws Exception {
		ActivityController<Activity_Shouye> qa = questions();
		ConversationActivity chat = chat(qa.get());
		View bar = chat.findViewById(R.id.ll_bottom);
		shadowOf(chat).clickMenuItem(1);
		idleUntil(() -> bar.getVisibility() == View.VISIBLE);
		// A notification with no content is received first, and the rsfh one after it must still
		// be handled: it hides the bar without closing the chat.
		RongIM.receive(new Message("503", new InformationNotificationMessage(null)));
		RongIM.receive(notification("rsfh"));
		idleUntil(() -> bar.getVisibility() == View.GONE);
		assertFalse(chat.isFinishing());

		// Once Status is 10 on the server, a ctcl notification closes the chat, and the list then
		// moves the question to listview3.
		server.find("consults", "Id", 103).put("Status", 10);
		RongIM.receive(notification("ctcl"));
		idleUntil(chat::isFinishing);
		idleUntil(() -> list(qa.get(), R.id.listview3).getCount() == 2);
		assertEquals(0, list(qa.get(), R.id.listview2).getCount());
	}

	@Test
	public void aNotificationForAChatClosedBeforeItIsHandledIsDropped() {
		ConversationActivity chat = chat(questions().get());
		// A second chat for the same intent is built so that it can be destroyed while a REFRESH
		// is still queued; the first chat must not be closed by that refresh.
		ActivityController<ConversationActivity> closing = Robolectric.buildActivity(ConversationActivity.class, chat.getIntent()).setup();
		ConversationActivity.REFRESH(notification("ctcl"));
		closing.pause().stop().destroy();
		shadowOf(getMainLooper()).idle();
		assertFalse(chat.isFinishing());
	}

	/** The Q&A tab of the doctor who logged in, with its lists loaded. */
	private static ActivityController<Activity_Shouye> questions() {
		// The login comes before the tab is built, because the tab loads this doctor's lists when
		// it is set up.
		login("13800000001", "123456");
		ActivityController<Activity_Shouye> qa = Robolectric.buildActivity(Activity_Shouye.class).setup();
		// Two waiting rows mean the lists have loaded before any test taps them.
		idleUntil(() -> list(qa.get(), R.id.listview1).getCount() == 2);
		return qa;
	}

	private static Activity_Wenti question(Activity_Shouye qa) {
		list(qa, R.id.listview1).performItemClick(null, 0, 0);
		return open(Activity_Wenti.class, shadowOf(qa).getNextStartedActivity());
	}

	/** The chat of the first in-progress question. */
	private static ConversationActivity chat(Activity_Shouye qa) {
		// The first in-progress row starts an IM view intent, which the chat(Intent) overload
		// below resolves.
		list(qa, R.id.listview2).performItemClick(null, 0, 0);
		return chat(shadowOf(qa).getNextStartedActivity());
	}

	/** The screen the IM kit's view intent reaches, as the system resolves it. */
	private static ConversationActivity chat(Intent view) {
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The intent carries only an action and data, so the package manager picks the registered
		// activity; if none matched, screen would be null and the next line would throw.
		ResolveInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
		view.setClassName(screen.activityInfo.packageName, screen.activityInfo.name);
		return open(ConversationActivity.class, view);
	}

	private static Message notification(String type) {
		// The type goes into a one-key JSON object, e.g. "ctcl" gives {"NotificationType":"ctcl"}.
		return new Message("503", new InformationNotificationMessage("{\"NotificationType\":\"" + type + "\"}"));
	}

	private static ListView list(Activity screen, int id) {
		return screen.findViewById(id);
	}
}
