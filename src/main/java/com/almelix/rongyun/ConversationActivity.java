/*
 * Shows a chat screen built around a ConversationFragment for one target user and keeps a bottom
 * bar in step with a consult status string. The target id in the launching intent's data URI
 * selects an entry in User.hmAvatars, which supplies the header title, the consult id and the
 * starting status. Menu items and button clicks send server requests; a successful response either
 * updates the status or closes the screen. The static REFRESH lets outside code forward incoming
 * messages to the live instance through its handler.
 */
package com.almelix.rongyun;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.almelix.url.MyApp;
import com.ixmevia.doctor.R;
import com.ixmevia.doctor.activity.CallResult;
import com.ixmevia.doctor.activity.IAsyncWaitor;
import com.ixmevia.doctor.activity.Server;
import com.ixmevia.doctor.activity.User;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.InformationNotificationMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationActivity extends FragmentActivity {

	/**
	 * The instance currently alive, set in onCreate and cleared in onDestroy, so REFRESH has a
	 * target only while a screen exists.
	 */
	private static ConversationActivity THIS;

	ConversationFragment fragment;
	String qid = "";
	String status = "";
	/**
	 * Created in onCreate on the thread running it, so work posted by REFRESH runs on that
	 * thread's looper.
	 */
	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		THIS = this;

		handler = new Handler();

		setContentView(R.layout.conversation);

		TextView tv = (TextView) findViewById(R.id.header_title);

		fragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.chat_fragment);

		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_bottom);

		Intent intent = getIntent();
		// The target id comes from the query parameter named targetId on the intent's data URI.
		String uid = intent.getData().getQueryParameter("targetId");

		// Entry layout used here: index 0 is the title, index 2 the consult id and index 3 the
		// status string.
		String[] user = User.hmAvatars.get(uid);
		qid = user[2];
		status = user[3];

		tv.setText(user[0]);
		// The bottom bar shows only when status equals "3", ignoring case; the same test is
		// repeated after every status change below.
		ll.setVisibility(status.equalsIgnoreCase("3") ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Item ids 1 and 2 are the ids that onOptionsItemSelected branches on.
		menu.add(Menu.NONE, 1, 1, "请求评价");
		menu.add(Menu.NONE, 2, 2, "免打扰");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		if (id == 1) {

			// The request path is built from the base URL, the consult id and the user id; %d
			// requires User.user_id to be an integer type.
			String url = String.format("%s/api/consults/requestfinish/%s/by/%d", MyApp.URL_GBase, qid, User.user_id);
			Server.request(url, null, false, new IAsyncWaitor() {

				@Override
				public void onResponse(CallResult cr) {

					if (cr.isOK()) {

						LinearLayout ll = (LinearLayout) findViewById(R.id.ll_bottom);

						// On success the status becomes "3", which shows the bottom bar.
						status = "3";
						ll.setVisibility(status.equalsIgnoreCase("3") ? View.VISIBLE : View.GONE);
					} else {
						Toast.makeText(ConversationActivity.this, cr.getError(), Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public Context getContext() {

					return ConversationActivity.this;
				}
			});
		} else if (id == 2) {

			// Item 2 asks for confirmation first, and the request is sent only when the positive
			// button is pressed.
			confirm("免打扰", "免打扰后，问题将被移至已完成列表，对方或因无法得到您的回复而给予您差评。", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					String url = String.format("%s/api/consults/nodisturb/%s/by/%d", MyApp.URL_GBase, qid, User.user_id);
					Server.request(url, null, false, new IAsyncWaitor() {

						@Override
						public void onResponse(CallResult cr) {

							if (cr.isOK()) {

								// On success the screen closes instead of updating the bar.
								finish();
							} else {
								Toast.makeText(ConversationActivity.this, cr.getError(), Toast.LENGTH_LONG).show();
							}
						}

						@Override
						public Context getContext() {

							return ConversationActivity.this;
						}
					});
				}
			});
		}

		// The requests run asynchronously, so this returns before any response arrives.
		return super.onOptionsItemSelected(item);
	}

	void confirm(String title, String msg, DialogInterface.OnClickListener onYes) {

		// The negative button has no listener, so pressing it only dismisses the dialog.
		new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setPositiveButton("是", onYes).setNegativeButton("否", null).show();
	}

	public void doclick(View v) {

		if (v.getId() == R.id.header_back) {

			finish();
		} else if (v.getId() == R.id.header_right) {

			// The header's right button opens the same menu that onCreateOptionsMenu builds.
			openOptionsMenu();
		} else if (v.getId() == R.id.btn_recal_request) {

			String url = String.format("%s/api/consults/cancelrequestfinish/%s/by/%d", MyApp.URL_GBase, qid, User.user_id);
			Server.request(url, null, false, new IAsyncWaitor() {

				@Override
				public void onResponse(CallResult cr) {

					if (cr.isOK()) {

						LinearLayout ll = (LinearLayout) findViewById(R.id.ll_bottom);

						// A successful cancel sets status to "1", which hides the bottom bar.
						status = "1";
						ll.setVisibility(status.equalsIgnoreCase("3") ? View.VISIBLE : View.GONE);
					} else {
						Toast.makeText(ConversationActivity.this, cr.getError(), Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public Context getContext() {

					return ConversationActivity.this;
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clearing the static reference makes later REFRESH calls do nothing and stops the
		// finished activity being reached through it.
		THIS = null;
	}

	public static void REFRESH(final Message message) {

		// THIS is copied to a local so that onDestroy nulling it after the check cannot change
		// which screen is used.
		final ConversationActivity screen = THIS;
		if (screen != null) {

			// refresh touches views, so it is posted to the screen's handler rather than run on
			// the caller's thread.
			screen.handler.post(new Runnable() {

				@Override
				public void run() {
					screen.refresh(message);
				}
			});

		}
	}

	protected void refresh(Message msg) {

		MessageContent mc = msg.getContent();
		// Only information notifications are handled; any other message content is ignored.
		if (mc instanceof InformationNotificationMessage) {

			InformationNotificationMessage im = (InformationNotificationMessage) mc;
			String ext = im.getExtra();
			if (ext == null) {
				return;
			}

			try {

				JSONObject jo = new JSONObject(ext);
				// getString throws JSONException when the key is missing, and the catch below
				// turns that into a printed stack trace.
				String type = jo.getString("NotificationType");

				// Type rsfh sets status "1" and hides the bar. ctev changes nothing. ctcl sets
				// status "10", hides the bar and closes the screen. Other types are ignored, and
				// every comparison ignores case.
				if (type.equalsIgnoreCase("rsfh")) {

					LinearLayout ll = (LinearLayout) findViewById(R.id.ll_bottom);

					status = "1";
					ll.setVisibility(status.equalsIgnoreCase("3") ? View.VISIBLE : View.GONE);
				} else if (type.equalsIgnoreCase("ctev")) {

					// nothing to update for this notification type
				} else if (type.equalsIgnoreCase("ctcl")) {

					LinearLayout ll = (LinearLayout) findViewById(R.id.ll_bottom);

					status = "10";
					ll.setVisibility(status.equalsIgnoreCase("3") ? View.VISIBLE : View.GONE);
					
					finish();
				}
			} catch (JSONException e) {
				
				e.printStackTrace();
			}

		}
	}

}
