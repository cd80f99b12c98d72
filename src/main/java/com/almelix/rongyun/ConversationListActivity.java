/*
 * Shows the conversation list by inflating the conversationlist layout and holds no other logic.
 */
package com.almelix.rongyun;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ixmevia.doctor.R;

public class ConversationListActivity extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.conversationlist);
	}
}
