/*
 * Hands every caller one shared loading-dialog fragment through a lazily created static instance,
 * builds its dialog with MyTools.createLoadingDialog and an empty message, and ignores dismiss
 * while the fragment is not added.
 */
package com.almelix.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.almelix.tools.MyTools;

public class ProgressDialogFragment extends DialogFragment {
	
	private static ProgressDialogFragment Instance;
	
	public static ProgressDialogFragment getInstance(){
		if(Instance == null){
			Instance = new ProgressDialogFragment();
		}
		return Instance;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return MyTools.createLoadingDialog(getActivity(), "");
	}

	/** 未显示时（如下拉刷新不弹加载框）不做处理：未添加时 dismiss 会抛异常 */
	@Override
	public void dismiss() {
		if (isAdded())
			super.dismiss();
	}

}
