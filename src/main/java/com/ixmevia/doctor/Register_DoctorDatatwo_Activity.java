/*
 * Second registration step: takes a free-text skills entry, combines it with the registration data
 * already collected in the shared MyApp.model, and sends everything to MyApp.URL_adddoctor through
 * HttpUtil.get. Tapping finish checks the network, shows the loading dialog and calls regist,
 * which maps the sex text to a number and builds the request parameters. A reply with Status true
 * is deserialized into a new loginModel that replaces MyApp.model, and the third registration
 * screen opens. Each failure path shows a toast, and every path closes the dialog.
 */
package com.ixmevia.doctor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.almelix.bean.loginModel;
import com.almelix.fengbase.util.JsonUtil;
import com.almelix.tools.AppManager;
import com.almelix.tools.MyTools;
import com.almelix.url.HttpUtil;
import com.almelix.url.MyApp;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册第二个界面
 */

@SuppressLint("ShowToast")
public class Register_DoctorDatatwo_Activity extends BaseActivity implements
		View.OnClickListener {
	private ImageView doctordata_back;
	private Button finish;
	private EditText write_skill_et;
	/**
	 * Sex code sent to the server, 1 or 2; as a field it keeps its last value between taps and
	 * starts at 0.
	 */
	private int num;
	private loginModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_doctordata);
		AppManager.getAppManager().addActivity(this);
		initView();
	}

	private void initView() {
		doctordata_back = (ImageView) findViewById(R.id.doctordata_back);
		write_skill_et = (EditText) findViewById(R.id.write_skill_et);
		finish = (Button) findViewById(R.id.finish);
		doctordata_back.setOnClickListener(this);
		finish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.finish:
			if (!MyTools.checkNetWorkStatus(this)) {
				Toast.makeText(Register_DoctorDatatwo_Activity.this, "请检查网络",
						Toast.LENGTH_SHORT).show();
			} else {
				showDialog(Register_DoctorDatatwo_Activity.this, "");
				String content = write_skill_et.getText().toString().trim();
				// regist reads every parameter from this field, so it must be set before regist is
				// called.
				model = MyApp.model;
				String url = MyApp.URL_adddoctor;
				regist(url, content);
			}

			break;
		case R.id.doctordata_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void regist(String url, String content) {
		// Only "男" and "女" are mapped; any other text leaves num unchanged, so on first use an
		// unmatched Sex is sent as 0.
		if (model.Sex.equals("男")) {
			num = 1;
		} else if (model.Sex.equals("女")) {
			num = 2;
		}
		RequestParams params = new RequestParams();
		params.put("id", model.Id);
		params.put("ProID", model.ProID);
		params.put("CtiyID", model.CtiyID);
		params.put("name", model.name);
		params.put("NickName", model.NickName);
		params.put("Sex", num);
		params.put("HosId", model.HosId);
		params.put("clinicID", model.clinicID);
		params.put("DKeShiId", model.DKeShiId);
		params.put("XKeShiId", model.XKeShiId);
		// The trimmed skills text goes out under the "illness" key.
		params.put("illness", content);
		params.put("CarID", model.CarID);
		HttpUtil.get(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// The two overloads below forward here, so every kind of failed response shows
				// this toast once and closes the dialog.
				Toast.makeText(Register_DoctorDatatwo_Activity.this, "完善资料失败",
						Toast.LENGTH_SHORT).show();
				closeDialog();
			}

			// An error body of plain text or a JSON array comes here; it fails the same way.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				onFailure(statusCode, headers, throwable, (JSONObject) null);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				onFailure(statusCode, headers, throwable, (JSONObject) null);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// A missing or non-boolean "Status" throws JSONException and ends in the catch
					// below with the same failure toast.
					boolean Status = response.getBoolean("Status");
					if (Status == true) {
						String code = response.getString("Results");
						if (code != null) {
							// The server's "Results" object replaces the local model and then the
							// global one, so the third screen reads the server's DoctorID.
							Register_DoctorDatatwo_Activity.this.model = JsonUtil
									.deserialize(code,
											loginModel.class);
						}
						MyApp.model = Register_DoctorDatatwo_Activity.this.model;
						Intent intent = new Intent(
								Register_DoctorDatatwo_Activity.this,
								Register_DoctorDataThree_Activity.class);
						// This activity is not finished, so it stays on the back stack under the
						// third screen.
						startActivity(intent);
					} else {
						Toast.makeText(Register_DoctorDatatwo_Activity.this,
								"完善资料失败", Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(Register_DoctorDatatwo_Activity.this,
							"完善资料失败", Toast.LENGTH_SHORT).show();
				}
				// Runs after a success, a false Status, or a caught parse error, so the dialog
				// never stays open on the success path.
				closeDialog();
			}
		});
	}
}
