/*
 * Stand-in for the RongCloud IM kit's client wrapper (see io.rong.imkit.RongIM): it keeps the
 * app's push listener and hands its message listener to the kit's single listener slot.
 */
package io.rong.imkit;

import io.rong.imlib.RongIMClient;

public class RongIMClientWrapper {

	private static RongIMClient.OnReceivePushMessageListener pushMessageListener;

	public static void setOnReceivePushMessageListener(RongIMClient.OnReceivePushMessageListener listener) {
		pushMessageListener = listener;
	}

	public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
		RongIM.setOnReceiveMessageListener(listener);
	}
}
