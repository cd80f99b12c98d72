/*
 * Lets the user edit a phone-consultation fee and an on/off flag, then saves both to the server
 * and returns them to the calling screen. initData fills the fee field and openState from the
 * launching Intent. onClick changes the fee in steps of ten, flips openState along with the button
 * background, or calls saveStateMoney. saveStateMoney sends a GET with the fee as TelMoney. When
 * Status is "true" it passes money and isOpen back through setResult, updates
 * MyApp.model.Telcharge and finishes. openState is the state shared by initData, the toggle and
 * the save.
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

public class Activity_PhoneSetting extends BaseActivity implements
		View.OnClickListener {
	private Button settingphone_add, settingphone_save, settingphone_delete,
			settingphone_open;
	private ImageView settingphone_back;
	private EditText settingphone_input;
	/**
	 * The open flag, sent as States. 1 goes with the settingone background and 0 with settingtwo,
	 * and initData and the toggle keep the flag and the background in step.
	 */
	private int openState = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_setting);
		AppManager.getAppManager().addActivity(this);
		initView();
		// initView runs first so the input and toggle fields are assigned before initData writes
		// into them.
		initData();
	}

	private void initView() {
		settingphone_add = (Button) findViewById(R.id.settingphone_add);
		settingphone_save = (Button) findViewById(R.id.settingphone_save);
		settingphone_delete = (Button) findViewById(R.id.settingphone_delete);
		settingphone_open = (Button) findViewById(R.id.settingphone_open);
		settingphone_back = (ImageView) findViewById(R.id.settingphone_back);
		settingphone_input = (EditText) findViewById(R.id.settingphone_input);
		settingphone_add.setOnClickListener(this);
		settingphone_delete.setOnClickListener(this);
		settingphone_open.setOnClickListener(this);
		settingphone_back.setOnClickListener(this);
		settingphone_save.setOnClickListener(this);
	}

	private void initData() {
		Intent intent = getIntent();
		String Telcharge = intent.getStringExtra("Telcharge");
		// Defaults to 0 when the extra is absent. A value other than 0 or 1 leaves openState at 0
		// and the button's layout background unchanged.
		int TelState = intent.getIntExtra("TelState", 0);
		settingphone_input.setText(Telcharge);
		if (TelState == 0) {
			settingphone_open.setBackgroundResource(R.drawable.settingtwo);
			openState = 0;
		} else if (TelState == 1) {
			settingphone_open.setBackgroundResource(R.drawable.settingone);
			openState = 1;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settingphone_back:
			finish();
			break;
		case R.id.settingphone_save:
			// Returns before showDialog, so being offline never leaves a progress dialog open.
			if (!MyTools.checkNetWorkStatus(this)) {
				Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
				return;
			}
			showDialog(Activity_PhoneSetting.this, "");
			String money = settingphone_input.getText().toString().trim();
			saveStateMoney(money, openState);
			break;
		case R.id.settingphone_open:
			// The toggle only changes local state. Nothing reaches the server until save is
			// pressed.
			if (openState == 1) {
				settingphone_open.setBackgroundResource(R.drawable.settingtwo);
				openState = 0;
			} else if (openState == 0) {
				settingphone_open.setBackgroundResource(R.drawable.settingone);
				openState = 1;
			}
			break;
		case R.id.settingphone_delete:
			String moneytwo = settingphone_input.getText().toString().trim();
			// An empty field counts as 0, so pressing minus on it shows -10.
			if (moneytwo.equals("")) {
				moneytwo = "0";
			}
			// BigDecimal keeps decimals exact and toPlainString avoids exponent notation, so 12.5
			// becomes 2.5.
			settingphone_input.setText(new BigDecimal(moneytwo)
					.subtract(BigDecimal.TEN).toPlainString());
			break;
		case R.id.settingphone_add:
			String moneyone = settingphone_input.getText().toString().trim();
			if (moneyone.equals("")) {
				moneyone = "0";
			}
			// Parses the field the same way as minus: an empty field becomes 10, and 25 becomes
			// 35.
			settingphone_input.setText(new BigDecimal(moneyone).add(BigDecimal.TEN).toPlainString());
			break;
		default:
			break;
		}
	}

	// 保存电话咨询费用和开启状态
	private void saveStateMoney(final String money, final int state) {
		// money and state are appended to the query as given, as TelMoney and States next to the
		// DoctorID from the shared model.
		String url2 = MyApp.URL_DocSetMoney + "&DoctorID="
				+ MyApp.model.DoctorID + "&TelMoney=" + money + "&States="
				+ state;
		// The current millisecond timestamp makes each request URL distinct.
		String url = url2 + "&notimes=" + new Date().getTime();
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jobj = new JSONObject(
									responseInfo.result);
							// Status is compared as the string "true". Both branches show the
							// server's Results text as a toast.
							if (jobj.getString("Status").equals("true")) {
								Toast.makeText(Activity_PhoneSetting.this,
										jobj.getString("Results"),
										Toast.LENGTH_SHORT).show();
								boolean isOpen=false;
								// state 1 maps to isOpen true, and any other value leaves it
								// false.
								if(state==0){
									isOpen=false;
								}else if(state==1){
									isOpen=true;
								}
								Intent intent = new Intent(Activity_PhoneSetting.this, Activity_ChuZhen_shezhi.class);
								intent.putExtra("money", money);
								intent.putExtra("isOpen", isOpen);
								// The result carries the fee string and isOpen. setResult has to
								// come before finish for the caller to receive it.
								setResult(RESULT_OK,intent);
								// Updates the shared model so that other screens reading Telcharge
								// see the saved fee.
								MyApp.model.Telcharge=money;
								finish();
							} else {
								Toast.makeText(Activity_PhoneSetting.this,
										jobj.getString("Results"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after either branch and after a caught JSONException, which
						// dismisses the dialog shown in onClick.
						closeDialog();
					}

					@Override
					public void onFailure(HttpException e, String s) {
						// Shows the library's failure message as a long toast. The screen stays
						// open so the user can press save again.
						Toast.makeText(getApplicationContext(), s,
								Toast.LENGTH_LONG).show();
						closeDialog();
					}
				}, "Demo_098ace89cefdd");
	}

}
