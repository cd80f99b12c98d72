/*
 * Stand-in for the RongCloud IM kit (io.rong.*), which no registry serves. It holds only the
 * members the app calls: it "connects" without a server, keeps the app's provider and listener,
 * opens the chat screen through the kit's view intent, and hands received messages to the
 * listener on its own thread.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {

	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	private static RongIM instance;
	private static UserInfoProvider userInfoProvider;
	private static RongIMClient.OnReceiveMessageListener receiveMessageListener;
	private static final ExecutorService imThread = Executors.newSingleThreadExecutor();

	public static void init(Context context) {
		if (instance == null)
			instance = new RongIM();
	}

	public static RongIM getInstance() {
		return instance;
	}

	/** Calls back on the main thread: an empty token is refused, any other one is accepted. */
	public static RongIM connect(final String token, final RongIMClient.ConnectCallback callback) {
		if (instance == null)
			throw new ExceptionInInitializerError("RongIM.init was not called");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (token == null || token.isEmpty())
					callback.onTokenIncorrect();
				else
					callback.onSuccess(token);
			}
		});
		return instance;
	}

	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		userInfoProvider = provider;
	}

	public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
		receiveMessageListener = listener;
	}

	/** A message arriving from the IM service: the registered listener gets it on the IM thread. */
	public static void receive(final Message message) {
		imThread.execute(new Runnable() {
			@Override
			public void run() {
				if (receiveMessageListener != null)
					receiveMessageListener.onReceived(message, 0);
			}
		});
	}

	public RongIMClientWrapper getRongIMClient() {
		return new RongIMClientWrapper();
	}

	public void startPrivateChat(Context context, String targetUserId, String title) {
		Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
				.appendPath("conversation").appendPath("private")
				.appendQueryParameter("targetId", targetUserId)
				.appendQueryParameter("title", title).build();
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
}
