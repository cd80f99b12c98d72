/*
 * Shows a doctor which of four paid services are switched on, and at what price, and lets the
 * doctor change each one. onCreate binds the views and then starts one GET request; its callback
 * fills the labels and stores the state and charge fields. Each row opens a settings screen seeded
 * from those fields. On return, onActivityResult writes the new choice back into both the labels
 * and the fields, so the next visit to a screen starts from the latest value without fetching
 * again.
 */
package com.ixmevia.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable row and the back icon share this one listener, and onClick tells them apart by
 * view id.
 */
public class Activity_ChuZhen_shezhi extends BaseActivity implements View.OnClickListener {

	private ImageView chuzhen_back;
	private RelativeLayout setmedicall_bookconsult,setmedicall_phoneconsult,setmedicall_myselfpatient,setmedicall_orderaddpatient,timesetting_rl,loging_bg;
	private TextView bookconsult_isopen,orderadd_isopen,orderadd_money,mydoctor_money,phoneconsult_money,bookconsult_money,phoneconsult_isopen,mydocyor_isopen;
	/**
	 * Each state is 1 for enabled and 0 for disabled, as read from the server. Until the response
	 * arrives they keep their default of 0.
	 */
	private int MenZhenState,PriDocState,TelState;
	private int imgState;
	/**
	 * Charges are kept as strings and shown with a currency prefix. They stay null until the
	 * server answers or a settings screen returns, and onClick passes them on as they are.
	 */
	private String Imgcharge;
	private String Telcharge;
	private String Mencharge;
	 
	/**
	 * Request codes that let onActivityResult tell which settings screen returned.
	 */
	private static final int BOOK_SETTING=1;
	private static final int PHONE_SETTING=2;
	private static final int MYDOCTOR_SETTING=3;
	private static final int ADDORDER_SETTING=4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chuzhen_shezhi);
		// Registers with the app-wide activity manager before the views are bound. initDate then
		// needs the views that initView looked up, so the two calls must stay in this order.
		AppManager.getAppManager().addActivity(this);
		initView();
		initDate();
	}


	
	private void initView() {
		chuzhen_back=(ImageView) findViewById(R.id.chuzhen_back);
		setmedicall_bookconsult=(RelativeLayout) findViewById(R.id.setmedicall_bookconsult);
		setmedicall_phoneconsult=(RelativeLayout) findViewById(R.id.setmedicall_phoneconsult);
		setmedicall_myselfpatient=(RelativeLayout) findViewById(R.id.setmedicall_myselfpatient);
		setmedicall_orderaddpatient=(RelativeLayout) findViewById(R.id.setmedicall_orderaddpatient);
		timesetting_rl=(RelativeLayout) findViewById(R.id.timesetting_rl);
		loging_bg=(RelativeLayout) findViewById(R.id.loging_bg);
		
		
		bookconsult_isopen=(TextView) findViewById(R.id.bookconsult_isopen);
		orderadd_isopen=(TextView) findViewById(R.id.orderadd_isopen);
		orderadd_money=(TextView) findViewById(R.id.orderadd_money);
		mydoctor_money=(TextView) findViewById(R.id.mydoctor_money);
		
		phoneconsult_money=(TextView) findViewById(R.id.phoneconsult_money);
		bookconsult_money=(TextView) findViewById(R.id.bookconsult_money);
		phoneconsult_isopen=(TextView) findViewById(R.id.phoneconsult_isopen);
		mydocyor_isopen=(TextView) findViewById(R.id.mydocyor_isopen);
	
		
		chuzhen_back.setOnClickListener(this);
		setmedicall_bookconsult.setOnClickListener(this);
		setmedicall_phoneconsult.setOnClickListener(this);
		setmedicall_myselfpatient.setOnClickListener(this);
		setmedicall_orderaddpatient.setOnClickListener(this);
		timesetting_rl.setOnClickListener(this);
		
	}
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


	private void initDate() {

		// With no network no request is sent, the loading overlay is hidden, and the labels keep
		// their layout defaults.
		if (!MyTools.checkNetWorkStatus(this)) {
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
			loging_bg.setVisibility(View.GONE);
		} else {
			showDialog(this, "");
			String url = MyApp.URL_DState + "&DoctorID=" + MyApp.model.DoctorID;
			getInfoFromUrl(url);
		}
	}
	
	private void getInfoFromUrl(String url) {
		HttpUtils http = new HttpUtils();
		// A fresh millisecond timestamp is appended as notimes, so no two requests share the same
		// URL.
		http.send(HttpRequest.HttpMethod.GET, url += "&notimes=" + new Date().getTime(),new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject jobj;
						try {
							jobj = new JSONObject(responseInfo.result);
							
							// Status is compared as the string "true", so a boolean JSON value
							// would not match unless getString turns it into that text.
							if (jobj.getString("Status").equals("true")) {// status
								JSONArray array = jobj.getJSONArray("Results");
								// An empty Results array marks all four services as not enabled.
								// The price labels and the state fields are left untouched.
								if (array.length() == 0) {
									bookconsult_isopen.setText("未开通");
									orderadd_isopen.setText("未开通");
									phoneconsult_isopen.setText("未开通");
									mydocyor_isopen.setText("未开通");
								} else {
									// Only the first element is read. A missing key makes getInt
									// or getString throw, and the rest of the parse stops in the
									// catch block below.
									JSONObject obj = (JSONObject) array.get(0);
									imgState = obj.getInt("ImgState");
									TelState = obj.getInt("TelState");
									PriDocState = obj.getInt("PriDocState");
									MenZhenState = obj.getInt("MenZhenState");
									Imgcharge=obj.getString("Imgcharge");
									Telcharge=obj.getString("Telcharge");
									String Privatedoctor=obj.getString("Privatedoctor");
									Mencharge=obj.getString("Mencharge");
									
									
									// Only 0 and 1 change the label. Any other state value leaves
									// both the label and the price as they were. When a service is
									// disabled, its price label is not cleared here.
									if(imgState==0){
										bookconsult_isopen.setText("未开通");
									}else if(imgState==1){
										bookconsult_isopen.setText("已开通");
										bookconsult_money.setText("￥"+Imgcharge);
									}
									 
									if(TelState==0){
										phoneconsult_isopen.setText("未开通");
									}else if(TelState==1){
										phoneconsult_isopen.setText("已开通");
										phoneconsult_money.setText("￥"+Telcharge);
									}
									
									if(PriDocState==0){
										mydocyor_isopen.setText("未开通");
									}else if(PriDocState==1){
										mydocyor_isopen.setText("已开通");
										// The weekly price of the private-doctor service is shown
										// with the per-week suffix but is not kept in a field. Its
										// settings screen therefore gets only PriDocState.
										mydoctor_money.setText("￥"+Privatedoctor+"/周");
									}
									
									if(MenZhenState==0){
										orderadd_isopen.setText("未开通");
									}else if(MenZhenState==1){
										orderadd_isopen.setText("已开通");
										orderadd_money.setText("￥"+Mencharge);
									}
								}
							} else {
								Toast.makeText(getApplicationContext(),"加载数据失败", Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							// A parse error is only logged. Control then falls through to close
							// the dialog and hide the overlay, just as a successful parse does.
							e.printStackTrace();
						}
						 
						closeDialog();
						loging_bg.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On a network or server failure no fields change, and the progress UI is
						// still dismissed.
						Toast.makeText(getApplicationContext(),"连接服务器失败!请稍后重试", Toast.LENGTH_LONG).show();
						closeDialog();
						loging_bg.setVisibility(View.GONE);
					}
				},"Demo_098ace89cefdd");
	}

	@Override
	public void onClick(View v) {
		// Rows whose ids are not listed, such as the overlay, do nothing.
		switch(v.getId()){
		case R.id.chuzhen_back:
			finish();
			break;
		case R.id.timesetting_rl:
			startActivity(new Intent(this,Activity_visitpatient_timetwo.class));
			break;
		case R.id.setmedicall_bookconsult:
			Intent intent1=new Intent(this,Activity_BookSetting.class);
			intent1.putExtra("Imgcharge", Imgcharge);
			intent1.putExtra("imgState", imgState);
			startActivityForResult(intent1, BOOK_SETTING);
			break;
		case R.id.setmedicall_phoneconsult:
			Intent intent2=new Intent(this,Activity_PhoneSetting.class);
			intent2.putExtra("Telcharge", Telcharge);
			intent2.putExtra("TelState", TelState);
			startActivityForResult(intent2, PHONE_SETTING);
			break;
		case R.id.setmedicall_myselfpatient:
			// Unlike the other rows, this intent carries only the state and no charge.
			Intent intent3=new Intent(this,Activity_MyDoctorSetting.class);
			intent3.putExtra("PriDocState", PriDocState);
			startActivityForResult(intent3, MYDOCTOR_SETTING);
			break;
		case R.id.setmedicall_orderaddpatient:
			Intent intent4=new Intent(this,Activity_SettingAddOrder.class);
			intent4.putExtra("Mencharge", Mencharge);
			intent4.putExtra("MenZhenState", MenZhenState);
			startActivityForResult(intent4, ADDORDER_SETTING);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a back press, leave both the labels and the fields
		// unchanged.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case BOOK_SETTING:
				boolean book_isOpen=data.getBooleanExtra("isOpen", false);
				String book_money=data.getStringExtra("money");
				// For example, isOpen true with money "30" sets the label to enabled, shows ￥30,
				// sets imgState to 1 and sets Imgcharge to "30". If isOpen is missing it defaults
				// to false and takes the disabled branch.
				if(book_isOpen){
					bookconsult_isopen.setText("已开通");
					bookconsult_money.setText("￥"+book_money);
					imgState=1;
					Imgcharge=book_money;
				}else {
					bookconsult_isopen.setText("未开通");
					bookconsult_money.setText("");
					imgState=0;
					// Disabling stores the charge as "0" rather than null, so the settings screen
					// opened next receives "0". The price label is cleared.
					Imgcharge="0";
				}
				break;
			case PHONE_SETTING:
				boolean phone_isOpen=data.getBooleanExtra("isOpen", false);
				String phone_money=data.getStringExtra("money");
				if(phone_isOpen){
					phoneconsult_isopen.setText("已开通");
					phoneconsult_money.setText("￥"+phone_money);
					TelState=1;
					Telcharge=phone_money;
				}else {
					phoneconsult_isopen.setText("未开通");
					phoneconsult_money.setText("");
					TelState=0;
					Telcharge="0";
				}
				break;
			case MYDOCTOR_SETTING:
				boolean mydoctor_isOpen=data.getBooleanExtra("isOpen", false);
				// This screen returns its price under week_money rather than money. The price is
				// only displayed and not stored.
				String week_money=data.getStringExtra("week_money");
				if(mydoctor_isOpen){
					mydocyor_isopen.setText("已开通");
					mydoctor_money.setText("￥"+week_money+"/周");
					PriDocState=1;
				}else {
					mydocyor_isopen.setText("未开通");
					mydoctor_money.setText("");
					PriDocState=0;
				}
				break;
			case ADDORDER_SETTING:
				boolean addorder_isOpen=data.getBooleanExtra("isOpen", false);
				String addorder_money=data.getStringExtra("money");
				if(addorder_isOpen){
					orderadd_isopen.setText("已开通");
					orderadd_money.setText("￥"+addorder_money);
					MenZhenState=1;
					Mencharge=addorder_money;
				}else {
					orderadd_isopen.setText("未开通");
					orderadd_money.setText("");
					MenZhenState=0;
					Mencharge="0";
				}
				break;
			default: 
				break;
			}
		}
		// The super call runs for every request code and result, after the local handling.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
