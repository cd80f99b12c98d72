/*
 * Lets a user reset their password by requesting an SMS code for a phone number and then
 * submitting the number, the code and a new password. All clicks go through onClick. The code
 * button checks the phone field and calls getSMS, which sends a GET request and, on success,
 * starts a 120-second countdown thread. The submit button checks phone, code and password in that
 * order, checks the network, then calls resetPassword. A successful reset sets RESULT_OK and
 * closes the screen; any server failure shows the server's error text in a toast.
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
import com.almelix.tools.MyTools;
import com.almelix.url.MyApp;
import com.ixmevia.doctor.BaseActivity;
import com.ixmevia.doctor.R;

public class Activity_Change_Pswd extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds the SMS code read on submit; username and password below are also re-read from their
	 * EditTexts on each click before use.
	 */
	private String  sms;
	private    EditText loading_username_et;
	private	   EditText loading_sms_et;
	private EditText loading_password1_et;
	private String username, password;
	private Button regist_bt;
	 
	private View back_bt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_change_pswd);
		// Must run after setContentView, because findViewById only finds views in the inflated
		// layout; before it, the setOnClickListener calls would get null views.
		initView();
	}
	
	private void initView() {

		loading_username_et = (EditText) findViewById(R.id.loading_username_et);
		loading_password1_et = (EditText) findViewById(R.id.loading_password1_et);
		loading_sms_et =(EditText) findViewById(R.id.loading_sms_et);
		
		regist_bt = (Button) findViewById(R.id.regist_bt);
		regist_bt.setOnClickListener(this);
		findViewById(R.id.btn_sms).setOnClickListener(this);
		back_bt = findViewById(R.id.header_back);
		back_bt.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {

		// One listener serves the back header, the submit button and the code button, chosen by
		// view id.
		switch (v.getId()) {

		
		case R.id.header_back:

			finish();
			break;
			
		case R.id.regist_bt:
			
			boolean nologin=false;
			if(nologin){
				
				startActivity(new Intent(this,Activity_TabHostMain.class));
				finish();
				break;
			}
			
			// Values are trimmed, so a field holding only spaces counts as empty in the checks
			// below.
			username = loading_username_et.getText().toString().trim();	
			password = loading_password1_et.getText().toString().trim();	
			sms = loading_sms_et.getText().toString().trim();
    
			// Only the first empty field is reported, and break leaves the switch without sending
			// anything; getText().toString() gives a string, so the equals("") test does the real
			// check.
			if (null == username || username.equals("")) {

				Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
				break;
		
			} else if(null == sms || sms.equals("")){
				
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
				break;   
			}else if (null == password || password.equals("")) {

				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
				break;

			}

			// The reset request is sent only when MyTools reports a working network; otherwise a
			// toast asks the user to check it.
			if (MyTools.checkNetWorkStatus(Activity_Change_Pswd.this)) {
			
				String url =MyApp.URl_ResetPassword;
				resetPassword(url, username, password,sms);

			} else {
				Toast.makeText(Activity_Change_Pswd.this, "请检查网络",
						Toast.LENGTH_SHORT).show();
			}

			break;

		case R.id.btn_sms:
			// The code button re-reads only the phone field and moves focus back to it when it is
			// empty.
			username = loading_username_et.getText().toString().trim();
			if (null == username || username.equals("")) {

				Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
				loading_username_et.requestFocus();
				break;
			}

			getSMS(username);
			
			break;
		default:
			break;
		}

	}
	
	void updateMsg(Handler h, final String msg){
		h.post(new Runnable() {
			
			@Override
			public void run() {
			}
		});
	}
	
	/**
	 * Runs a worker thread that ticks once per second for the given count; the Handler is bound to
	 * the looper of the thread that calls startCounter, so its posts run there.
	 */
	private void startCounter(final int seconds){
		final Handler h = new Handler();
		Thread t = new Thread(new Runnable() {
			
			@Override
			public void run() {
				for(int i = 0; i < seconds; i++){
					// Remaining seconds after this tick: with seconds = 120, i = 0 gives 119 and
					// the last pass, i = 119, gives 0.
					final int resetSeconds = seconds - i - 1;
					updateMsg(h, String.format("%d秒", resetSeconds));
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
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

	private void getSMS(final String phone) {
		TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		TelephonyMgr.getDeviceId();

		// URL is the SMS base followed by "/app/" and the phone, e.g. phone 123 gives URl_SMS +
		// "/app/123".
		String url = MyApp.URl_SMS + "/" + "app" + "/" + phone;

		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						// 验证码只发到手机上，由用户填入
						CallResult result = new CallResult(responseInfo.result);
						// A successful reply shows a sent notice and starts the 120-second
						// countdown; otherwise the server's error text is shown.
						if (result.isOK()) {
							Toast.makeText(getApplicationContext(), 
									"短信已发送至您的手机", Toast.LENGTH_LONG).show();
									
							startCounter(120);
							
						} else {
							Toast.makeText(getApplicationContext(), 
									result.getError(), Toast.LENGTH_LONG).show();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {

						// Failure toast is the library's message, a space, then the exception
						// code.
						String toast = String.format("%s %d", msg, error.getExceptionCode());
						Toast.makeText(getApplicationContext(), 
								toast, Toast.LENGTH_LONG).show();
					}
				}, "YOUR_APP_KEY");
	}

	private void resetPassword(String url,String username,String password,String sms) {
		// Fields go as alternating name/value pairs; the one password field fills both Password
		// and Repassword.
		Server.request(MyApp.URl_ResetPassword, new String[] { 
				"Username",username,
				"Password",password,
				"Repassword",password,
				"ValidCode", sms,
				}, true, new IAsyncWaitor() {
					@Override
					public void onResponse(CallResult result) {

						if (result.isOK()) {
							// RESULT_OK is set before finish so a caller that used
							// startActivityForResult receives it.
							setResult(RESULT_OK);
							Toast.makeText(Activity_Change_Pswd.this,
									"密码修改成功", Toast.LENGTH_LONG).show();

							finish();

						} else {
							Toast.makeText(Activity_Change_Pswd.this,
									result.getError(), Toast.LENGTH_LONG).show();

						}

					}

					@Override
					public Context getContext() {
						return Activity_Change_Pswd.this;
					}
				});

	}
}
