/*
 * Shows the login form, prefilled with the last user name kept in User. On the login button it
 * trims both fields, rejects an empty phone number or password with a toast, checks the network
 * and hands the credentials to User.login. Two text links open the registration and password-reset
 * screens, and the back key ends the whole app through AppManager.
 */
package com.ixmevia.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.almelix.tools.AppManager;
import com.almelix.tools.MyTools;
import com.ixmevia.doctor.BaseActivity;
import com.ixmevia.doctor.R;

public class Activity_Login extends BaseActivity implements View.OnClickListener {
	private EditText loading_username_et;
	private EditText loading_password_et;
	private Button loading_bt;
	private TextView loading_newusername_tv;
	private TextView forgect_password_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because findViewById only finds views in the
		// inflated content.
		setContentView(R.layout.activity_login);
		// >>> > > 将Activity添加到管理器中
		AppManager.getAppManager().addActivity(this);

		// >>> > > 初始化视图
		initView();

		// >>> > > 初始化数据
		initData();

	}

	private void initView() {

		loading_username_et = (EditText) findViewById(R.id.loading_username_et);
		loading_password_et = (EditText) findViewById(R.id.loading_password_et);
		loading_bt = (Button) findViewById(R.id.loading_bt);
		loading_newusername_tv = (TextView) findViewById(R.id.loading_newusername_tv);
		forgect_password_tv = (TextView) findViewById(R.id.forgect_password_tv);
		loading_bt.setOnClickListener(this);
		loading_newusername_tv.setOnClickListener(this);
		forgect_password_tv.setOnClickListener(this);

	}

	/**
	 * When User already holds a non-empty user name, it goes into the phone field and focus jumps
	 * to the password field, so a returning user types only the password.
	 */
	private void initData() {
		if ((User.user_name != null) && !User.user_name.isEmpty()) {
			loading_username_et.setText(User.user_name);
			loading_password_et.requestFocus();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.loading_newusername_tv:
			startActivity(new Intent(this, Activity_Regist.class));
			break;
		case R.id.forgect_password_tv:
			startActivity(new Intent(this, Activity_Reset_Pswd.class));
			break;
		case R.id.loading_bt:
			boolean nologin = false;
			if (nologin) {
				startActivity(new Intent(this, Activity_TabHostMain.class));
				finish();
				break;
			} else {
				String user_name = loading_username_et.getText().toString()
						.trim();
				String user_pswd = loading_password_et.getText().toString()
						.trim();
				// Input is trimmed first, so a field of only spaces counts as empty; the toast and
				// return leave the form open for correction.
				if ((user_name == null) || user_name.equals("")) {
					Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if ((user_pswd == null) || user_pswd.equals("")) {
					Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if (MyTools.checkNetWorkStatus(this)) {
					User.login(this, user_name, user_pswd);
				} else {
					Toast.makeText(this, "请检查网络", Toast.LENGTH_LONG).show();
				}
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			// AppExit runs and the event then still goes to super, so the default back handling
			// follows it.
			AppManager.getAppManager().AppExit(this);
			break;

		}

		return super.onKeyDown(keyCode, event);
	}

}
