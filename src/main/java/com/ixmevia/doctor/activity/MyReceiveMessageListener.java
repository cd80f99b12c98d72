/*
 * Forwards each incoming RongIM message to the static REFRESH methods of Activity_Shouye and
 * ConversationActivity, in that order, and returns false.
 */
package com.ixmevia.doctor.activity;

import com.almelix.rongyun.ConversationActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {

    @Override
    public boolean onReceived(Message message, int i) {

        Activity_Shouye.REFRESH(message);
        ConversationActivity.REFRESH(message);
        return false;
    }
}
