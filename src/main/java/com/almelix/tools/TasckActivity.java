package com.almelix.tools;

import android.app.Activity;

/**
 * 记录任务的第一个界面
 */
public class TasckActivity {

	private Activity firstActivity;

	public void addFirstActivity(Activity activity) {
		firstActivity = activity;
	}
}
