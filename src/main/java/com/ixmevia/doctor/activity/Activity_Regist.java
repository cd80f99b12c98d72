/*
 * Runs the sign-up form of phone number, SMS code and password. The SMS button sends a GET to
 * MyApp.URl_SMS with the phone appended. When the reply is OK, it starts a 120-second countdown
 * that relabels the button from a background thread through a Handler. The register button checks
 * the fields and the network, then posts them with the device id to MyApp.URl_Regist through
 * Server.request. On success it sets RESULT_OK and finishes; otherwise it shows the server's
 * error.
 */
package com.ixmevia.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.almelix.fengbase.HttpUtils;
import com.almelix.fengbase.exception.HttpException;
import com.almelix.fengbase.http.ResponseInfo;
import com.almelix.fengbase.http.callback.RequestCallBack;
import com.almelix.fengbase.http.client.HttpRequest;
import com.almelix.tools.AppManager;
import com.almelix.tools.MyTools;
import com.almelix.url.MyApp;
import com.ixmevia.doctor.BaseActivity;
import com.ixmevia.doctor.R;

public class Activity_Regist extends BaseActivity implements View.OnClickListener {
	private EditText loading_username_et;
	private EditText loading_password1_et;
	private EditText loading_sms_et;
	private Button regist_bt;
	private Button sms_bt;
	private View back_bt;

	/**
	 * Filled from the form on each click; the SMS branch overwrites username too.
	 */
	private String username;
	private String password1;
	private String sms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		// >>> > > 将Activity添加到管理器中
		AppManager.getAppManager().addActivity(this);

		// >>> > > 初始化视图
		initView();

	}

	private void initView() {

		loading_username_et = (EditText) findViewById(R.id.loading_username_et);
		loading_password1_et = (EditText) findViewById(R.id.loading_password1_et);
		loading_sms_et = (EditText) findViewById(R.id.loading_sms_et);
		regist_bt = (Button) findViewById(R.id.regist_bt);
		regist_bt.setOnClickListener(this);
		sms_bt = (Button) findViewById(R.id.btn_sms);
		sms_bt.setOnClickListener(this);
		back_bt = findViewById(R.id.header_back);
		back_bt.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.header_back:
			finish();
			break;
		case R.id.regist_bt:
			boolean nologin = false;
			if (nologin) {
				startActivity(new Intent(this, Activity_TabHostMain.class));
				finish();
				break;
			} else {
				username = loading_username_et.getText().toString().trim();
				password1 = loading_password1_et.getText().toString().trim();
				sms = loading_sms_et.getText().toString().trim();
				// Checks run phone, code, password in that order; the first empty one gets a toast
				// and keyboard focus, and the click stops there.
				if ((username == null) || username.equals("")) {
					Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
					loading_username_et.requestFocus();
					return;
				}
				if ((sms == null) || sms.equals("")) {
					Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
					loading_sms_et.requestFocus();
					return;
				}
				if ((password1 == null) || password1.equals("")) {
					Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
					loading_password1_et.requestFocus();
					return;
				}

				if (MyTools.checkNetWorkStatus(this)) {
					doRegist(username, password1, sms);
				} else {
					Toast.makeText(this, "请检查网络", 500).show();
				}
			}
			break;
		case R.id.btn_sms:
			username = loading_username_et.getText().toString().trim();
			if ((username == null) || username.equals("")) {
				Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
				loading_username_et.requestFocus();
				return;
			}
			getSMS(username);
			break;
		}
	}

	/**
	 * Posting to h makes setText run on the thread that created h instead of on the counting
	 * thread.
	 */
	void updateMsg(Handler h, final String msg) {
		h.post(new Runnable() {

			@Override
			public void run() {
				sms_bt.setText(msg);
			}
		});
	}

	private void startCounter(final int seconds) {
		final Handler h = new Handler();
		Thread t = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// With seconds 120 the label goes 119秒, 118秒 … 0秒, one step per second with the
				// first shown at once; an interrupted sleep is logged and counting goes on.
				for (int i = 0; i < seconds; ++i) {
					int remain = seconds - i - 1;
					updateMsg(h, String.format("%d秒", remain));
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
		        }
		        // After the loop a posted task calls updateMsg, which posts once more to put back
		        // the get-code label.
		        h.post(new Runnable() {
					@Override
					public void run() {
						updateMsg(h, "获取验证码");
					}
				});
		 	}
		});
		t.start();
	}
	
	private void getSMS(String phone) {
		TelephonyManager TelephonyMgr = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		TelephonyMgr.getDeviceId();
		// The path is the phone number after "/app/", for example URl_SMS + "/app/123".
		String url = MyApp.URl_SMS + "/" + "app" + "/" + phone;
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 验证码只发到手机上，由用户填入
						CallResult cr = new CallResult(responseInfo.result);
						if (cr.isOK()) {
							Toast.makeText(getApplicationContext(),
									"短信已发送至您的手机", Toast.LENGTH_LONG).show();
							startCounter(120);
						} else {
							Toast.makeText(getApplicationContext(), cr.getError(), Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The toast shows the library's message followed by the exception code.
						String toast = String.format("%s %d", msg, error.getExceptionCode());
						Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_LONG).show();
					}
				}, "YOUR_APP_KEY");
	}

	private void doRegist(String username, String password, String sms) {

		TelephonyManager TelephonyMgr = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		String szImei = TelephonyMgr.getDeviceId();
		// Parameters are given as alternating name and value entries. The phone number fills both
		// Username and SecurityMobile, and the password fills both Password and Repassword.
		Server.request(MyApp.URl_Regist, new String[] { "Username", username,
				"ValidCode", sms, "Password", password, "Repassword", password,
				"SecurityMobile", username, "Channel", "APK", "DeviceId",
				szImei, "IsDoctor", "1" }, true, new IAsyncWaitor() {

			@Override
			public void onResponse(CallResult cr) {
				if (cr.isOK()) {

					Toast.makeText(getApplicationContext(), "注册成功，请登录。", Toast.LENGTH_LONG)
							.show();
					// RESULT_OK tells a caller that started this screen for a result that sign-up
					// succeeded.
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(getApplicationContext(),
							"注册失败！\n" + cr.getError(), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public Context getContext() {
				return Activity_Regist.this;
			}

		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
