/*
 * Lets a doctor switch a paid service on or off, set its week, month and year prices, and send
 * them to the server. On start, the on/off state comes from the launching intent's "PriDocState"
 * extra, and httpSetData fetches the three prices into the edit boxes. The plus and minus buttons
 * change a box by 10, the toggle flips openState, and save sends all four values through
 * saveStateMoney. A successful save returns the values in a RESULT_OK intent, stores the week
 * price in MyApp.model.Privatedoctor and closes the screen. A progress dialog is opened before
 * each request, and that request's callbacks close it.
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

/**
 * 专属医生设置界面
 */
public class Activity_MyDoctorSetting extends BaseActivity implements View.OnClickListener {
	
	private ImageView settingmydoctor_back;//返回按钮
	
	private Button settingmydoctor_open;//是否开启按钮
	private Button settingmydoctor_week_delete;//按周付款 减号按钮
	private Button settingmydoctor_week_add;//按周付款 加号号按钮
	private Button settingmydoctor_month_delete;//按月付款 减号按钮
	private Button settingmydoctor_month_add;//按月月付款 加号号按钮
	private Button settingmydoctor_year_delete;//按年付款 减号按钮
	private Button settingmydoctor_year_add;//按年付款 加号号按钮
	private Button settingmydoctor_save;//保存按钮
	
	private EditText settingmydoctor_week_input;//按周付款金额编辑框
	private EditText settingmydoctor_month_input;//按月付款金额编辑框
	private EditText settingmydoctor_year_input;//按年付款金额编辑框
	
	/**
	 * Holds 0 (off, drawable settingtwo) or 1 (on, drawable settingone). The toggle flips between
	 * these two, and saveStateMoney sends the value as "state".
	 */
	private int openState=0;//专属医生的开启状态值
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydoctor_setting);
		AppManager.getAppManager().addActivity(this);
		initView();
		initData();
	}
	
	/**
	 * 初始化布局控件
	 */
	private void initView() {
		settingmydoctor_back=(ImageView) findViewById(R.id.settingmydoctor_back);
		settingmydoctor_open=(Button) findViewById(R.id.settingmydoctor_open);
		settingmydoctor_week_delete=(Button) findViewById(R.id.settingmydoctor_week_delete);
		settingmydoctor_week_add=(Button) findViewById(R.id.settingmydoctor_week_add);
		settingmydoctor_month_delete=(Button) findViewById(R.id.settingmydoctor_month_delete);
		settingmydoctor_save=(Button) findViewById(R.id.settingmydoctor_save);
		settingmydoctor_month_add=(Button) findViewById(R.id.settingmydoctor_month_add);
		settingmydoctor_year_delete=(Button) findViewById(R.id.settingmydoctor_year_delete);
		settingmydoctor_year_add=(Button) findViewById(R.id.settingmydoctor_year_add);
		settingmydoctor_week_input=(EditText) findViewById(R.id.settingmydoctor_week_input);
		settingmydoctor_month_input=(EditText) findViewById(R.id.settingmydoctor_month_input);
		settingmydoctor_year_input=(EditText) findViewById(R.id.settingmydoctor_year_input);
		
		settingmydoctor_back.setOnClickListener(this);
		settingmydoctor_open.setOnClickListener(this);
		settingmydoctor_week_delete.setOnClickListener(this);
		settingmydoctor_week_add.setOnClickListener(this);
		settingmydoctor_month_delete.setOnClickListener(this);
		settingmydoctor_month_add.setOnClickListener(this);
		settingmydoctor_year_delete.setOnClickListener(this);
		settingmydoctor_year_add.setOnClickListener(this);
		settingmydoctor_save.setOnClickListener(this);
	}

	private void initData() {
		//获取专属医生的开启状态,并根据状态设状态图标
		int PriDocState=getIntent().getIntExtra("PriDocState", 0);
		if(PriDocState==0){
			settingmydoctor_open.setBackgroundResource(R.drawable.settingtwo);
			openState=0;
		}else if(PriDocState==1){
			settingmydoctor_open.setBackgroundResource(R.drawable.settingone);
			openState=1;
		}
		// When offline, neither the dialog nor the fetch starts, so the boxes keep whatever text
		// the layout gives them.
		if(!MyTools.checkNetWorkStatus(this)){
			Toast.makeText(this,"请检查网络", Toast.LENGTH_SHORT).show();
		}else{
			showDialog(this, "");
			//获取专属医生配置的网络连接
			String url=MyApp.URL_huoqu+"&DoctorID="+MyApp.model.DoctorID;
			httpSetData(url);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//返回
			case R.id.settingmydoctor_back:
				this.finish();
			break;
			//保存
			case R.id.settingmydoctor_save:
				// This is the same offline check as in initData. The dialog shown here is closed
				// by saveStateMoney's callbacks, not by onClick.
				if(!MyTools.checkNetWorkStatus(this)){
					Toast.makeText(this,"请检查网络", Toast.LENGTH_SHORT).show();
				}else{
					showDialog(this, "");
					// The trimmed text is sent exactly as typed, so an empty box sends an empty
					// value for that price.
					String week_money=settingmydoctor_week_input.getText().toString().trim();
					String month_money=settingmydoctor_month_input.getText().toString().trim();
					String year_money=settingmydoctor_year_input.getText().toString().trim();
					saveStateMoney(week_money,month_money,year_money,openState);
				}
			break;
			//开启状态
			case R.id.settingmydoctor_open:
				// Flipping changes only the local value and the icon. Nothing reaches the server
				// until save is pressed.
				if(openState==1){ settingmydoctor_open.setBackgroundResource(R.drawable.settingtwo);openState=0;
				}else if(openState==0){ settingmydoctor_open.setBackgroundResource(R.drawable.settingone);openState=1; }
			break;
			//按周付款 减号按钮
			case R.id.settingmydoctor_week_delete:
				String week_moneyone=settingmydoctor_week_input.getText().toString().trim();
				// An empty box counts as 0, so a minus press on an empty box shows "-10". Each
				// press moves by 10, for example "30" becomes "20" and "50.5" becomes "40.5". The
				// text must be a plain number for BigDecimal.
				if(week_moneyone.equals("")){week_moneyone="0";}
				settingmydoctor_week_input.setText(new BigDecimal(week_moneyone).subtract(BigDecimal.TEN).toPlainString());
			break;
			//按周付款 加号号按钮
			case R.id.settingmydoctor_week_add:
				String week_moneytwo=settingmydoctor_week_input.getText().toString().trim();
				if(week_moneytwo.equals("")){week_moneytwo="0";}
				// toPlainString writes the sum without exponent notation; for example "25" becomes
				// "35" and "0.5" becomes "10.5".
				settingmydoctor_week_input.setText(new BigDecimal(week_moneytwo).add(BigDecimal.TEN).toPlainString());
			break;
			//按月付款 减号按钮
			case R.id.settingmydoctor_month_delete:
				String month_moneyone=settingmydoctor_month_input.getText().toString().trim();
				if(month_moneyone.equals("")){month_moneyone="0";}
				settingmydoctor_month_input.setText(new BigDecimal(month_moneyone).subtract(BigDecimal.TEN).toPlainString());
			break;
			//按月付款 加号号按钮
			case R.id.settingmydoctor_month_add:
				String month_moneytwo=settingmydoctor_month_input.getText().toString().trim();
				if(month_moneytwo.equals("")){month_moneytwo="0";}
				settingmydoctor_month_input.setText(new BigDecimal(month_moneytwo).add(BigDecimal.TEN).toPlainString());
			break;
			//按年付款 减号按钮
			case R.id.settingmydoctor_year_delete:
				String year_moneyone=settingmydoctor_year_input.getText().toString().trim();
				if(year_moneyone.equals("")){year_moneyone="0";}
				settingmydoctor_year_input.setText(new BigDecimal(year_moneyone).subtract(BigDecimal.TEN).toPlainString());
			break;
			//按年付款 加号号按钮
			case R.id.settingmydoctor_year_add:
				String year_moneytwo=settingmydoctor_year_input.getText().toString().trim();
				if(year_moneytwo.equals("")){year_moneytwo="0";}
				settingmydoctor_year_input.setText(new BigDecimal(year_moneytwo).add(BigDecimal.TEN).toPlainString());
			break;
		
			default:
			break;
		}
	}

	/**
	 * 保存专属医生配置信息
	 * @param WeekMoney 按周 付款
	 * @param MonthMoney 按月 付款
	 * @param YearMoney 按年 付款
	 * @param state 专属医生开启状态
	 */
	private void saveStateMoney(String WeekMoney, String MonthMoney,String YearMoney, int state) {
		// The four values go into the query string of a GET request. For example, week "30", month
		// "100", year "1000" and state 1 give
		// "&WeekMoney=30&MonthMoney=100&YearMoney=1000&state=1" after the DoctorID.
		String url=MyApp.URL_SetMoney 
				+"&DoctorID="+MyApp.model.DoctorID
				+"&WeekMoney="+WeekMoney
				+"&MonthMoney="+MonthMoney
				+"&YearMoney="+YearMoney
				+"&state="+state;
		// "notimes" carries the current time in milliseconds, so each request URL is different
		// from the previous one.
		new HttpUtils().send(HttpRequest.HttpMethod.GET, url+"&notimes="+new Date().getTime(),new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject jobj;
						String mes="";
						try {
							jobj = new JSONObject(responseInfo.result);
							// Status is compared as the string "true". Any other value shows
							// Results as a message and leaves the screen open so the user can edit
							// and retry.
							if(jobj.getString("Status").equals("true")){
								mes=jobj.getString("Results");
								Toast.makeText(Activity_MyDoctorSetting.this, mes, Toast.LENGTH_SHORT).show();
								// state 1 maps to true; 0 and any other value map to false.
								boolean isOpen=false;//是否开启专属医生
								//是否开启专属医生的状态值转换
								if(state==0){ isOpen=false; }
								else if(state==1){ isOpen=true; }
								//设置页面跳转
								Intent intent=new Intent(Activity_MyDoctorSetting.this,Activity_ChuZhen_shezhi.class);
								intent.putExtra("week_money", WeekMoney);
								intent.putExtra("month_money", MonthMoney);
								intent.putExtra("year_money", YearMoney);
								intent.putExtra("isOpen", isOpen);
								// The result is set before finish(), so the caller receives the
								// price strings exactly as sent, together with isOpen.
								setResult(RESULT_OK, intent);
								MyApp.model.Privatedoctor=WeekMoney;
								finish();
							}else{
								mes=jobj.getString("Results");
								Toast.makeText(Activity_MyDoctorSetting.this, mes, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// This line also runs after finish(), so the dialog is dismissed on every
						// onSuccess path.
						closeDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A transport failure shows the library's message and closes the dialog.
						// The screen and its boxes stay as they were, so save can be pressed
						// again.
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
						closeDialog();
					}
				},"Demo_098ace89cefdd");
	}
	
	/**
	 * 获取专属医生配置信息并填入编辑框
	 * @param url 链接Url地址
	 */
	private void httpSetData(String url){
		new HttpUtils()
				.send(HttpRequest.HttpMethod.GET,url+"&notimes="+new Date().getTime(),
						new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONObject jobj;
								String mes="";
								JSONObject obj;
								try {
									jobj = new JSONObject(responseInfo.result);
									if(jobj.getString("Status").equals("true")){
										// In this reply, Results is an object holding the three
										// prices, whereas in the save reply it is a message
										// string.
										obj = jobj.getJSONObject("Results");
										String weekMoney = obj.getString("WeekMoney");
										String monthMoney = obj.getString("MonthMoney");
										String yearMoney = obj.getString("YearMoney");
										// An empty price leaves its box unchanged, so that box
										// keeps the layout's text rather than being blanked.
										if(weekMoney!=null&&!weekMoney.equals("")){settingmydoctor_week_input.setText(weekMoney);}
										if(monthMoney!=null&&!monthMoney.equals("")){settingmydoctor_month_input.setText(monthMoney);}
										if(yearMoney!=null&&!yearMoney.equals("")){settingmydoctor_year_input.setText(yearMoney);}
									}else{
										mes=jobj.getString("Results");
										Toast.makeText(Activity_MyDoctorSetting.this, mes, Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								closeDialog();
						}
		
						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
							closeDialog();
						}
				},"Demo_098ace89cefdd");
	}
	
}
