/*
 * Edits an amount and an on/off state, saves both to the server for the current doctor, and
 * returns them to the calling screen. Both start from the "Imgcharge" and "imgState" intent
 * extras. The amount moves in steps of ten through the add and subtract buttons. The toggle flips
 * openState, which save sends together with the trimmed amount. Only a response whose Status is
 * "true" updates MyApp.model.Imgcharge, returns the values through setResult and closes the
 * screen.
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

import java.math.BigDecimal;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_BookSetting extends BaseActivity implements View.OnClickListener {

	private Button settingbook_add;
	private Button settingbook_save;
	private Button settingbook_delete;
	private Button settingbook_open;
	private ImageView settingbook_back;
	private EditText settingbook_input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_setting);
		AppManager.getAppManager().addActivity(this);
		initView();
		initData();
	}

	private void initView() {
		settingbook_add = (Button) findViewById(R.id.settingbook_add);
		settingbook_save = (Button) findViewById(R.id.settingbook_save);
		settingbook_delete = (Button) findViewById(R.id.settingbook_delete);
		settingbook_open = (Button) findViewById(R.id.settingbook_open);
		settingbook_back = (ImageView) findViewById(R.id.settingbook_back);
		settingbook_input = (EditText) findViewById(R.id.settingbook_input);
		settingbook_add.setOnClickListener(this);
		settingbook_delete.setOnClickListener(this);
		settingbook_open.setOnClickListener(this);
		settingbook_back.setOnClickListener(this);
		settingbook_save.setOnClickListener(this);
	}

	private void initData() {
		Intent intent = getIntent();
		String Imgcharge = intent.getStringExtra("Imgcharge");
		int imgState = intent.getIntExtra("imgState", 0);// 0是关闭
		settingbook_input.setText(Imgcharge);
		// An imgState other than 0 or 1 leaves the toggle drawable as laid out and openState at 0.
		if (imgState == 0) {
			settingbook_open.setBackgroundResource(R.drawable.settingtwo);
			openState = 0;
		}else if (imgState == 1) {
			settingbook_open.setBackgroundResource(R.drawable.settingone);
			openState = 1;
		}
	}

	/**
	 * 1 means open and 0 means closed. The toggle only switches between these two values, and the
	 * value is sent only when save is pressed.
	 */
	private int openState = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settingbook_back:
			finish();
			break;

		case R.id.settingbook_save:
			// 检查网络
			boolean isNet = MyTools.checkNetWorkStatus(this);
			if (isNet) {
				showDialog(this, "");
				// The amount is trimmed but not checked here, so whatever text the field holds is
				// sent.
				String money =  settingbook_input.getText().toString().trim();
				saveStateMoney(money,openState);
			} else {
				Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
			}

			break;
		// Changes only local state and the drawable. The server sees the new state only on save.
		case R.id.settingbook_open:
			if (openState == 1) {
				settingbook_open.setBackgroundResource(R.drawable.settingtwo);
				openState = 0;
			} else if (openState == 0) {
				settingbook_open.setBackgroundResource(R.drawable.settingone);
				openState = 1;
			}
			break;
		case R.id.settingbook_delete:
			String moneytwo =  settingbook_input.getText().toString().trim();
			// Empty input counts as 0, so one press gives -10, "30" becomes "20" and "20.50"
			// becomes "10.50". There is no lower bound. Non-numeric text makes BigDecimal throw
			// NumberFormatException.
			if (moneytwo.equals("")) {
				moneytwo = "0";
			}
			BigDecimal mon = new BigDecimal(moneytwo).subtract(BigDecimal.TEN);
			settingbook_input.setText(mon.toPlainString());
			break;

		// Same empty-as-zero rule as the subtract button, adding ten instead: "" becomes "10", "5"
		// becomes "15", and "20.50" becomes "30.50".
		case R.id.settingbook_add:
			String moneyone =  settingbook_input.getText().toString().trim();
			if (moneyone.equals("")) {
				moneyone = "0";
			}
			BigDecimal mone = new BigDecimal(moneyone).add(BigDecimal.TEN);
			settingbook_input.setText(mone.toPlainString());
			break;
		}
	}

	private void saveStateMoney(final String money, final int state) {
		// Values go into the query as they stand. For example, money "20.50" with state 1 adds
		// &ImgMoney=20.50&States=1 after the doctor id.
		String url = MyApp.URL_DocSetMoney + "&DoctorID=" + MyApp.model.DoctorID + "&ImgMoney=" + money + "&States=" + state;
		HttpUtils httpUtil = new HttpUtils();
		httpUtil.send(HttpRequest.HttpMethod.GET, url + "&notimes=" + new Date().getTime(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				JSONObject jobj;
				try {
					jobj = new JSONObject(result);
					String Status = jobj.getString("Status");
					// Status is read as a string and compared with "true", so any other value
					// takes the error branch.
					if (Status.equals("true")) {
						String Results = jobj.getString("Results");
						Toast.makeText(Activity_BookSetting.this, Results, Toast.LENGTH_SHORT).show();
						// Maps 1 to true; 0 and any other state give false.
						boolean isOpen = false;
						if (state == 0) {
							isOpen = false;
						}else if (state == 1) {
							isOpen = true;
						}
						// The intent only carries result extras back through setResult; it does
						// not start Activity_ChuZhen_shezhi.
						Intent intent = new Intent(Activity_BookSetting.this, Activity_ChuZhen_shezhi.class);
						intent.putExtra("money", money);
						intent.putExtra("isOpen", isOpen);
						// The shared model is updated, so other screens read the new amount
						// without fetching it again.
						MyApp.model.Imgcharge = money;
						setResult(RESULT_OK, intent );
						finish();
					} else {
						// When Status is not "true", the screen stays open and shows the server's
						// Results text.
						Toast.makeText(Activity_BookSetting.this, jobj.getString("Results"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after the try/catch, so the progress dialog closes even if the JSON cannot
				// be parsed.
				closeDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Shows the library's failure message for a long time and keeps the screen open
				// for another try.
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
				closeDialog();
			}
		}, "YOUR_APP_KEY");
	}
}
