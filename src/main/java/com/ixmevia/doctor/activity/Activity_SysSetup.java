/*
 * Settings screen whose doclick routes each tapped row or button by its view id. Back closes the
 * screen, and the password and payment-account rows open edit screens. The terms and about rows
 * open a read-only web page with a title, and logout is handed to User.logout.
 */
package com.ixmevia.doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixmevia.doctor.R;

import org.json.JSONException;

public class Activity_SysSetup extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_setup);
	}
	
	public void doclick(View view){
		Bundle options = new Bundle();
		int id = view.getId();
		if(id == R.id.header_back){
			finish();
		}else if(id == R.id.lnl_change_pswd){
			Intent itt = new Intent(this, Activity_Change_Pswd.class);
			startActivity(itt);
		}else if(id == R.id.lnl_alipay){
			// The form screen receives a hint, a title, the profile field key and its current
			// value. If the stored profile lacks that key, the value extra is left out and the
			// screen still opens.
			Intent itt = new Intent(this, Activity_Form_Text.class);
			options.putString("hint", "请填写用于收款用的支付宝账号，账号真实姓名必须与本人一致！");
			options.putString("title", "支付宝账号");
			options.putString("name", "AliPayAccount");	//AliPayAccount
			try {
				options.putString("value", User.getPersonInfo(true).getString("AliPayAccount"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			itt.putExtras(options);
			startActivity(itt);
		}else if(id == R.id.lnl_license){
			Intent intent = new Intent(this, WebViewActivity.class);
			options.putString("title", "用户条款");
			options.putBoolean("readonly", true);
			intent.putExtras(options);
			startActivity(intent);
		}else if(id == R.id.lnl_about){
			Intent intent = new Intent(this, WebViewActivity.class);
			options.putString("title", "关于我们");
			options.putBoolean("readonly", true);
			intent.putExtras(options);
			startActivity(intent);
		}else if(id == R.id.btn_logout){
			User.logout(this);
		}
	}
}
