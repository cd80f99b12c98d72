/*
 * Edits one profile field of the logged-in doctor and saves it to the server. The launching Intent
 * supplies "title", "hint" and "name"; title selects both the query parameter upData sends and the
 * MyApp.model field updated on success, so both if-chains must match the same title strings.
 * onClick checks for non-empty input and network before calling upData. After a parsed reply the
 * activity returns RESULT_OK and finishes; otherwise it toasts and closes the dialog so the user
 * can try again.
 */
package com.ixmevia.doctor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.almelix.fengbase.HttpUtils;
import com.almelix.fengbase.exception.HttpException;
import com.almelix.fengbase.http.ResponseInfo;
import com.almelix.fengbase.http.callback.RequestCallBack;
import com.almelix.fengbase.http.client.HttpRequest;
import com.almelix.tools.AppManager;
import com.almelix.tools.MyTools;
import com.almelix.url.MyApp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善信息
 * 
 * 
 */
public class Activity_perfectInfo extends BaseActivity implements View.OnClickListener {
	private EditText perfectinfo_input;
	private TextView perfectinfo_title;
	private Button perfectinfo_save;
	private ImageView perfectinfo_back;
	/**
	 * Built in upData from whichever title branch matches; no branch assigns it when title matches
	 * none.
	 */
	private String url;
	/**
	 * Read once from the Intent and compared in upData's URL branches and again in onSuccess.
	 */
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfect_info);
		AppManager.getAppManager().addActivity(this);
		initView();
		initData();
	}

	private void initView() {
		perfectinfo_input = (EditText) findViewById(R.id.perfectinfo_input);
		perfectinfo_title = (TextView) findViewById(R.id.perfectinfo_title);
		perfectinfo_save = (Button) findViewById(R.id.perfectinfo_save);
		perfectinfo_back = (ImageView) findViewById(R.id.perfectinfo_back);

		perfectinfo_save.setOnClickListener(this);
		perfectinfo_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.perfectinfo_back:// 返回
			finish();
			break;
		case R.id.perfectinfo_save:// 保存
			// The dialog opens before validation, so each rejecting branch below has to call
			// closeDialog itself.
			showDialog(this, "");
			// trim drops leading and trailing whitespace, so input of only spaces counts as empty.
			String contents = perfectinfo_input.getText().toString().trim();
			if (contents.equals("")) {
				Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
				closeDialog();
			} else {
				if (MyTools.checkNetWorkStatus(this) == false) {
					Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
					closeDialog();
				} else {
					upData(contents);
				}
			}
			break;
		}

	}

	private void initData() {
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		String hint = intent.getStringExtra("hint");
		String contents = intent.getStringExtra("name");
		perfectinfo_title.setText(title);
		perfectinfo_input.setHint(hint);
		// The "name" extra must be non-null here because equals is called on it; when it is the
		// not-filled placeholder, the input stays empty and shows the hint.
		if (!contents.equals("未填写")) {
			// For the specialty title, every <p> and </p> tag is removed, e.g. "<p>a</p><p>b</p>"
			// becomes "ab".
			if (title.equals("修改擅长") && contents.startsWith("<p>")) {
				contents = contents.replaceAll("<p>", "").replaceAll("</p>", "");
			}
			perfectinfo_input.setText(contents);
		}

	}

	private void upData(final String content) {
		// Removes every space, not only the ends, e.g. "a b c" becomes "abc"; this stripped value
		// is both sent and stored.
		final String contents = content.replace(" ", "");
		// The value is URL-encoded, so characters such as & = % reach the server as typed.
		String value = Uri.encode(contents);
		if (title.equals("设置姓名")) {
			url = MyApp.URL_DocRenZheng + "&ID=" + MyApp.model.Id + "&name=" + value;
		} else if (title.equals("修改擅长")) {
			url = MyApp.URL_DocRenZheng + "&ID=" + MyApp.model.Id + "&illness=" + value;
		} else if (title.equals("设置身份证")) {
			url = MyApp.URL_DocRenZheng + "&ID=" + MyApp.model.Id + "&CarId=" + value;
		} else if (title.equals("设置邮箱")) {
			url = MyApp.URL_DocRenZheng + "&ID=" + MyApp.model.Id + "&Email=" + value;
			// The email check runs on the unencoded value after the URL is built; on failure the
			// input is cleared and no request is sent.
			boolean isE = MyTools.isEmail(contents);
			if (!isE) {
				Toast.makeText(this, "邮箱格式错误", Toast.LENGTH_SHORT).show();
				perfectinfo_input.setText("");
				closeDialog();
				return;
			}
		}else if(title.equals("修改介绍")){
			url = MyApp.URL_DocRenZheng + "&ID=" + MyApp.model.Id + "&Brief=" + value;
		}

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String array = json.getString("Results");
					// The cached profile changes only after a parsed reply. Each field stores the
					// space-stripped value that was sent.
					if (title.equals("设置姓名")) {
						MyApp.model.name = contents;
					} else if (title.equals("修改擅长")) {
						MyApp.model.illness = contents;
					}else if(title.equals("设置身份证")){
						MyApp.model.CarID = contents;
						
					}else if(title.equals("修改介绍")){
						MyApp.model.Brief = contents;
					}else if(title.equals("设置邮箱")){
						MyApp.model.Email = contents;
					}
					// Any reply whose JSON has a "Results" key counts as success, whatever its
					// value, and only this path returns RESULT_OK.
					setResult(RESULT_OK);
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(Activity_perfectInfo.this, "保存失败", Toast.LENGTH_SHORT).show();
					closeDialog();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The failure message from the HTTP library is shown as is, and the activity stays
				// open with the input unchanged.
				Toast.makeText(Activity_perfectInfo.this, msg, Toast.LENGTH_SHORT).show();
				closeDialog();
			}
		}, "Demo_098ace89cefdd");
	}

}
