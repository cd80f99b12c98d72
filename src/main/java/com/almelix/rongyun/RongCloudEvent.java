/*
 * Connects the RongIM chat SDK to this app. A single instance created by init registers a user
 * info provider that fetches names and avatars from the app's server. Once setOtherListener is
 * called, the same instance also receives incoming and push messages. Each received message is
 * reduced to an empty message with what 1, sent to the handler given to the first init call, so
 * message content never reaches that handler.
 */
package com.almelix.rongyun;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.almelix.url.HttpUtil;
import com.almelix.url.MyApp;
import com.loopj.android.http.AsyncHttpClient;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.notification.PushNotificationMessage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RongCloudEvent implements RongIMClient.OnReceiveMessageListener, RongIMClient.OnReceivePushMessageListener {
	private static final String TAG = RongCloudEvent.class.getSimpleName();
	private static RongCloudEvent mRongCloudInstance;
	private Context mContext;
	private Map<String, String> maps = new HashMap<String, String>();
	/**
	 * Set only together with the first instance; the listener methods send to it, so init must run
	 * before any message arrives.
	 */
	static Handler mHandler;

	/**
	 * 初始化 RongCloud.
	 * 
	 * @param context
	 *            上下文。
	 */
	public static void init(Context context, Handler hHandler) {

		// Double-checked creation means later calls keep the first context and handler and ignore
		// their arguments.
		if (mRongCloudInstance == null) {

			synchronized (RongCloudEvent.class) {

				if (mRongCloudInstance == null) {
					mRongCloudInstance = new RongCloudEvent(context);
					mHandler = hHandler;
				}
			}
		}
	}

	/**
	 * 构造方法。
	 * 
	 * @param context
	 *            上下文。
	 */
	private RongCloudEvent(Context context) {

		mContext = context;
		initDefaultListener();

	}

	private void initDefaultListener() {

		// The provider blocks the thread the SDK calls it on until HttpUtil.httpClientGet returns
		// the response bytes.
		RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {

			@Override
			public UserInfo getUserInfo(String userId) {
				new AsyncHttpClient();
				String url = "";
				// The doctor's own id goes to URL_UserInfo and any other id to URL_MyUserInfo,
				// with the id appended. For example, id 42 with DoctorID 7 gives URL_MyUserInfo +
				// "42".
				if (userId.equals(MyApp.model.DoctorID + "")) {
					url = MyApp.URL_UserInfo + userId;
				} else {
					url = MyApp.URL_MyUserInfo + userId;
				}
				byte[] rtnData = HttpUtil.httpClientGet(url, mContext);
				if (rtnData != null) {
					String rstr = "";
					try {
						rstr = new String(rtnData);

						JSONObject json = new JSONObject(rstr);
						boolean status = json.getBoolean("Status");

						if (status) {
							JSONArray jarray = json.getJSONArray("Results");
							if (jarray.length() > 0) {
								JSONObject jobj = jarray.getJSONObject(0);
								// Only the first result is read; the shared maps field is
								// overwritten on each lookup and read back at once.
								maps.put("name", jobj.getString("name"));
								maps.put("img", jobj.getString("Img"));
								// The portrait URI is the base URL with the Img value appended
								// directly, with no separator added between them.
								return new UserInfo(userId, maps.get("name"), Uri.parse(MyApp.URL_GBase + maps.get("img")));

							}
						}
						// A false Status, an empty Results array, a parse error or a null response
						// each yields a UserInfo carrying only the id.
						return new UserInfo(userId, null, null);
					} catch (JSONException e) {
						return new UserInfo(userId, null, null);
					}
				} else {

					return new UserInfo(userId, null, null);
				}

			}

		}, true);
	}

	/**
	 * 设置其他事件监听器
	 */
	public void setOtherListener() {

		RongIM.getInstance().getRongIMClient();
		// Registers this instance for push and incoming messages; it is reached through
		// getInstance, which stays null until init runs.
		RongIMClientWrapper.setOnReceivePushMessageListener(this);
		RongIM.getInstance().getRongIMClient();

		// 设置接收消息的监听器。
		RongIMClientWrapper.setOnReceiveMessageListener(this);

	}

	/**
	 * 获取RongCloud 实例。
	 * 
	 * @return RongCloud。
	 */
	public static RongCloudEvent getInstance() {
		return mRongCloudInstance;
	}

	@Override
	public boolean onReceived(Message message, int arg1) {
		// The message itself is dropped, so the handler only learns that something arrived.
		mHandler.sendEmptyMessage(1);
		return true;
	}

	@Override
	public boolean onReceivePushMessage(PushNotificationMessage message) {
		mHandler.sendEmptyMessage(1);
		return true;
	}
}
