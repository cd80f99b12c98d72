/*
 * Reset-password screen: it checks the phone number, SMS code and new password, then sends them to
 * the reset endpoint. The SMS button requests a code for the entered phone. On success it starts a
 * background countdown that rewrites the button label each second through a Handler and restores
 * it at the end. A successful reset sets RESULT_OK and closes the screen.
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

/***
 * 重置密码界面
 */

public class Activity_Reset_Pswd extends BaseActivity implements View.OnClickListener {
	private View back_bt;
	private EditText loading_username_et;
	private EditText loading_sms_et;
	private EditText loading_password1_et;
	private Button regist_bt;
	private Button sms_bt;
	/**
	 * These three fields hold the trimmed input taken when a button is clicked.
	 */
	private String sms;
	private String username;
	private String password;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhaomima);
		AppManager.getAppManager().addActivity(this);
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
			this.finish();
			break;
		
		case R.id.regist_bt:
			if(false){
				startActivity(new Intent(Activity_Reset_Pswd.this, Activity_TabHostMain.class));
				finish();
				break;
			}
			else{
				username = loading_username_et.getText().toString().trim();
				password = loading_password1_et.getText().toString().trim();
				sms = loading_sms_et.getText().toString().trim();
				// Fields are checked in order (phone, code, password); the first empty one shows a
				// toast and stops, and the request is sent only when the network check passes.
				if (username == null || username.equals("")) {
					Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
				} 
				else {
					if (sms == null || sms.equals("")) {
						Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
					} else {
						if (password == null || password.equals("")) {
							Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
						} else {
                           if (MyTools.checkNetWorkStatus(Activity_Reset_Pswd.this)) {
								String url = MyApp.URl_ResetPassword;
								resetPassword(url, username, password, sms);
								

							} else {
								Toast.makeText(Activity_Reset_Pswd.this, "请检查网络", Toast.LENGTH_SHORT).show();

							}

						}
					}
				}
			}
			

			break;
		case R.id.btn_sms:
			// Requesting a code needs only the phone; when it is empty, focus moves back to that
			// field.
			username = loading_username_et.getText().toString().trim();
			if (username == null || username.equals("")) {
				Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
				loading_username_et.requestFocus();
			}
			else{
				getSMS(username);
			}
			break;

		
		}
	}
	
	//获取验证码
		void updateMsg(Handler h, final String msg) {
			h.post(new Runnable() {
				@Override
				public void run() {
					sms_bt.setText(msg);
				}
			});
		}
		
		/**
		 * A background thread sleeps one second per step. With seconds = 120 the label reads 119秒
		 * down to 0秒, and then the original label is restored.
		 */
		private void startCounter(final int seconds) {
			final Handler h = new Handler();
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					for(int i = 0; i < seconds; i ++) {
						final int remain = seconds - i - 1;
						updateMsg(h, String.format("%d秒", remain));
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


		private void getSMS(String phone) {
			
			TelephonyManager TelephonyMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			 
	        TelephonyMgr.getDeviceId();
			
			// The request path is MyApp.URl_SMS + "/app/" + phone.
			String url = MyApp.URl_SMS+"/"+"app"+ "/" + phone;
			
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// 验证码只发到手机上，由用户填入
					CallResult cr = new CallResult(responseInfo.result);
					if (cr.isOK()) {
						Toast.makeText(getApplicationContext(), "短信已发送至您的手机", Toast.LENGTH_LONG).show();
						startCounter(120);
					} else {
						Toast.makeText(getApplicationContext(), cr.getError(), Toast.LENGTH_LONG).show();
					}

					}

				
				@Override
				public void onFailure(HttpException error, String msg) {
					// The toast shows the failure message followed by the exception code.
					String toast = String.format("%s %d", msg, error.getExceptionCode());
					Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_LONG).show();
				}
			}, "YOUR_APP_ID");
		}
		
		
		

	
		 /**
		  * Sends the password as both Password and Repassword together with the SMS code; on
		  * success, RESULT_OK tells the caller the password changed before the screen closes.
		  */
		 private void resetPassword(String url, final String username, String password, String sms) {
				// 设置网络请求参数
				Server.request(MyApp.URl_ResetPassword,
						 new String[] { "Username", username, "Password", password, "Repassword", password, "ValidCode", sms }, true,
						 new IAsyncWaitor() {

					@Override
					public void onResponse(CallResult cr) {
						if (cr.isOK()) {
							setResult(RESULT_OK); // 标志已修改密码
							Toast.makeText(Activity_Reset_Pswd.this, "密码修改成功", Toast.LENGTH_LONG).show();
							finish();
						}
						else {
							Toast.makeText(Activity_Reset_Pswd.this, cr.getError(), Toast.LENGTH_LONG).show();
						}					
					}

					@Override
					public Context getContext() {
						return Activity_Reset_Pswd.this;
					}
					 
				 });
				
			}


}
