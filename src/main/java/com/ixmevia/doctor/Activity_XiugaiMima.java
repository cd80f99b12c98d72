/*
 * Changes the logged-in user's password. onClick checks that the old, new and confirm fields are
 * filled and that the new and confirm values match. If the network is up, it builds a GET URL with
 * the user id and the URL-encoded passwords and passes it to httpUpdPsd. The response's Status
 * decides the outcome: true shows the server message and sends the user to the login screen, while
 * false shows the message and stays on this screen.
 */
package com.ixmevia.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.almelix.fengbase.HttpUtils;
import com.almelix.fengbase.exception.HttpException;
import com.almelix.fengbase.http.ResponseInfo;
import com.almelix.fengbase.http.callback.RequestCallBack;
import com.almelix.fengbase.http.client.HttpRequest;
import com.almelix.tools.AppManager;
import com.almelix.tools.MyTools;
import com.almelix.url.MyApp;
import com.ixmevia.doctor.activity.Activity_Login;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 * 
 */
public class Activity_XiugaiMima extends BaseActivity implements
		View.OnClickListener {
	private EditText input_oldpsd_et, input_newpsd_et, input_orderpsd_et;
	private Button finish;
	private ImageView xiugaipsd_back;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiugai_mima);
		AppManager.getAppManager().addActivity(this);
		initView();
	}

	private void initView() {
		input_oldpsd_et = (EditText) findViewById(R.id.input_oldpsd_et);
		input_newpsd_et = (EditText) findViewById(R.id.input_newpsd_et);
		input_orderpsd_et = (EditText) findViewById(R.id.input_orderpsd_et);
		finish = (Button) findViewById(R.id.finish);
		xiugaipsd_back = (ImageView) findViewById(R.id.xiugaipsd_back);
		finish.setOnClickListener(this);
		xiugaipsd_back.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.finish:
			String oldpsd = input_oldpsd_et.getText().toString().trim();
			String newpsd = input_newpsd_et.getText().toString().trim();
			String orderpsd = input_orderpsd_et.getText().toString().trim();
			// Checks run in field order and stop at the first failure, so each tap shows at most
			// one notice.
			if (oldpsd.equals("")) {
				Toast.makeText(this, "请填写旧密码", Toast.LENGTH_SHORT).show();
			} else if (newpsd.equals("")) {
				Toast.makeText(this, "请填写新密码", Toast.LENGTH_SHORT).show();
			} else if (orderpsd.equals("")) {
				Toast.makeText(this, "请确认新密码", Toast.LENGTH_SHORT).show();
			} else if (!newpsd.equals(orderpsd)) {
				Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
				// Only the confirm field is cleared on a mismatch; the new password stays so the
				// user can retype the confirmation.
				input_orderpsd_et.setText("");
			} else {
				if (!MyTools.checkNetWorkStatus(this)) {
					Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					// orderpsd equals newpsd at this point, so the confirmed value is what gets
					// sent as the new password.
					String Url = MyApp.URL_UpdPass + "&id=" + MyApp.model.Id
							+ "&oldpass=" + encodeParam(oldpsd) + "&newpass=" + encodeParam(orderpsd);
					showDialog(this, "");
					httpUpdPsd(Url);
				}
			}

			break;
		case R.id.xiugaipsd_back:
			finish();
			break;
			

		}
	}

	// 对查询参数进行URL编码，避免特殊字符破坏请求
	private static String encodeParam(String value) {
		try {
			// Example: "a b&c" becomes "a+b%26c", so an & in a password cannot start a new query
			// parameter. UTF-8 is supported on every Java platform, so the raw-value fallback
			// below is not expected to run.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	private void httpUpdPsd(String url) {
		HttpUtils hu = new HttpUtils();
		hu.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jobj = new JSONObject(responseInfo.result);
					// getString turns a JSON boolean true into the text "true", so both forms
					// compare equal below; any Status other than true or false shows no message.
					String result = jobj.getString("Status");
					String content = jobj.getString("Results");
					if (result.equals("true")) {
						Toast.makeText(Activity_XiugaiMima.this,
								content, Toast.LENGTH_SHORT).show();
						Intent intent=new Intent(Activity_XiugaiMima.this,Activity_Login.class);
						startActivity(intent);
						// This screen is finished after login is opened, so pressing back does not
						// return to it.
						finish();
					} else if (result.equals("false")) {
						Toast.makeText(Activity_XiugaiMima.this,
								content, Toast.LENGTH_SHORT).show();
					}
				}  catch (JSONException e) {
					e.printStackTrace();
				}
				// Closes the dialog on every success path, including after a parse error.
				closeDialog();
			}

			public void onFailure(HttpException error, String msg) {
				Toast.makeText(Activity_XiugaiMima.this, "访问服务器失败",
						Toast.LENGTH_SHORT).show();
				closeDialog();
			}
		}, "YOUR_APP_KEY");

	}
}
