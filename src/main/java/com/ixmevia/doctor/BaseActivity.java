/*
 * Base screen: plays a slide animation on create and on each later resume, and holds one loading
 * dialog that subclasses open with showDialog and close with closeDialog.
 */
package com.ixmevia.doctor;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.almelix.tools.MyTools;

/**
 * 类名 : BaseActivity 
 * 描述 : 动画和网络请求加载框
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Skips the first onResume, which directly follows onCreate, so only returning to the screen
	 * uses the reverse animation.
	 */
	private boolean firstIn = false;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.in_rightleft, R.anim.out_rightleft);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (firstIn)
			overridePendingTransition(R.anim.in_leftright, R.anim.out_leftright);
		else
			firstIn = true;
	}

	protected void showDialog(Context mContext, String msg) {
		dialog = MyTools.createLoadingDialog(mContext, msg);
		if (dialog != null)
			dialog.show();
	}

	protected void closeDialog() {
		if (dialog != null)
			dialog.dismiss();
	}
}
