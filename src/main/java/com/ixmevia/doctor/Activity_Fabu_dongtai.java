package com.ixmevia.doctor;

import android.net.Uri;
import android.os.Bundle;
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
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for posting a short text update.
 */
public class Activity_Fabu_dongtai extends BaseActivity {

	private EditText fabu_et;
	private Button fabu_bt;
	private String myUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fabu_dongtai);
		AppManager.getAppManager().addActivity(this);
		initView();
	}

	private void initView() {
		fabu_et = (EditText) findViewById(R.id.fabu_et);
		fabu_bt = (Button) findViewById(R.id.fabu_bt);
		fabu_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String content = fabu_et.getText().toString().trim();
				// Input that is empty after trimming is rejected before any network check.
				if (content.equals("")) {
					Toast.makeText(Activity_Fabu_dongtai.this, "亲！ 请输入文字", Toast.LENGTH_SHORT).show();
				} else if (!MyTools.checkNetWorkStatus(Activity_Fabu_dongtai.this)) {
					Toast.makeText(Activity_Fabu_dongtai.this, "请检查网络", Toast.LENGTH_SHORT).show();
				} else {
					// The text is appended to the query URL-encoded, and hyperlink is always sent
					// empty.
					myUrl = MyApp.URL_ADDdy + "&Fid=" + MyApp.model.DoctorID + "&content=" + Uri.encode(content) +"&hyperlink="  ;
					System.out.println("------myUrl-" + myUrl);
					showDialog(Activity_Fabu_dongtai.this, "");
					sendInfoTo(myUrl);
				}
			}
		});
	}

	public void doclick(View view) {
		switch (view.getId()) {
		case R.id.fabu_back:
			this.finish();
			break;
		}
	}

	/**
	 * The MobclickAgent onResume and onPause calls are made as a pair so each visit to this screen
	 * is counted.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void sendInfoTo(String url) {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// The "Results" text from the server is shown to the user as is. The dialog is
					// closed and the screen finished only if the response parses.
					JSONObject obj = new JSONObject(responseInfo.result);
					String res = obj.getString("Results");
					Toast.makeText(Activity_Fabu_dongtai.this, res, Toast.LENGTH_SHORT).show();
					closeDialog();
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(Activity_Fabu_dongtai.this, "连接服务器失败!请稍后再试", Toast.LENGTH_SHORT).show();
					closeDialog();
				}

			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				Toast.makeText(Activity_Fabu_dongtai.this, "连接服务器失败!请稍后再试", Toast.LENGTH_SHORT).show();
				closeDialog();
			}
		}, "Demo_098ace89cefdd");
	}

}
