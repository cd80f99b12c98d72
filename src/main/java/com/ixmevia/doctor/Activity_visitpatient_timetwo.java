/*
 * Lets the user tick any of 21 checkboxes, each one period (上午, 下午 or 晚上) in one of seven groups,
 * pick a time for each period, and save the result to the server. Three maps hold the ticked
 * indices and are kept in step by a check listener. At start, the "settime" preferences restore
 * both the ticks and the button times. Saving goes through a confirm dialog whose callback builds
 * and posts the request string. When the server returns a true Status, the handler writes the
 * times and indices to preferences and closes the screen.
 */
package com.ixmevia.doctor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.almelix.tools.AppManager;
import com.almelix.tools.MyTools;
import com.almelix.tools.ShrefUtil;
import com.almelix.url.MyApp;
import com.almelix.view.PointOut_Dialog;
import com.almelix.view.SelectTimePopWindow;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名 : Activity_visitpatient_timetwo
 * 描述 : 出诊时间设置
 */
public class Activity_visitpatient_timetwo extends BaseActivity implements View.OnClickListener {

	private ImageView chuzhen_back;//返回键
	private Button chuzhen_save;//保存键
	
	private Button shangwutime_bt;//上午时间选择按钮
	private Button xiawutime_bt;//下午时间选择按钮
	private Button wanshangtime_bt;//晚上时间选择按钮
	/**
	 * Preference store named "settime". It holds the three time texts and the "/"-joined checkbox
	 * indices, under the keys read in initData and written by the handler.
	 */
	private  ShrefUtil myShrefUtil;//数据缓存类对象
	/**
	 * Outgoing entries of the form type=N/period/time, separated by "@". It is rebuilt on every
	 * confirmed save.
	 */
	private StringBuffer sendData;//发送给服务器的数据
	  
	/**
	 * checkbox的id
	 */
	private int[] cbID= new int[]{R.id.cb1,R.id.cb2,R.id.cb3,R.id.cb4,R.id.cb5,R.id.cb6,R.id.cb7,R.id.cb8,R.id.cb9,R.id.cb10,R.id.cb11,R.id.cb12,R.id.cb13,R.id.cb14,R.id.cb15,
			R.id.cb16,R.id.cb17,R.id.cb18,R.id.cb19,R.id.cb20,R.id.cb21};
	private int[] timetv=new int[]{R.id.time1,R.id.time2,R.id.time3,R.id.time4,R.id.time5,R.id.time6,R.id.time7,R.id.time8,R.id.time9,R.id.time10,R.id.time11,R.id.time12,R.id.time13
			,R.id.time14,R.id.time15,R.id.time16,R.id.time17,R.id.time18,R.id.time19,R.id.time20,R.id.time21};
	/** checkbox对象*/
	CheckBox []mBoxs;
	TextView []mTextViews;
	/**
	 *数据缓存checkbox上午的map集合 
	 */
	private Map<Integer, Integer> shangwuMap=new HashMap<Integer, Integer>();
	/**
	 *数据缓存checkbox下午的map集合 
	 */
	private Map<Integer, Integer> xiawuMap=new HashMap<Integer, Integer>();
	/**
	 * 数据缓存checkbox晚上的map集合
	 */
	private	Map<Integer, Integer> wanshangMap=new HashMap<Integer, Integer>();
	private  SelectTimePopWindow popWindow;

	
	/**
	 * Time texts copied from the three buttons when the save is confirmed. They are written to
	 * preferences only after the server reports success.
	 */
	private String shangwutime;
	private String xiawutime;
	private String wanshangtime;
	/**
	 * The "/"-joined checkbox indices for the preference store, built alongside sendData. For
	 * example, ticks 0 and 4 give "0/4" once the trailing slash is removed; the order follows map
	 * iteration.
	 */
	private StringBuffer buffer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visitpatienttimetwo);
		AppManager.getAppManager().addActivity(this);
		// Views must exist before initData restores them. Listeners are attached only afterwards,
		// so the restoring setChecked calls never reach changeListener, which is why initData
		// fills the maps directly.
		initView();
		initData();
		setCheckListener();
	}
	/**
	 * 初始化View
	 */
	private void initView() {
		chuzhen_back=(ImageView) findViewById(R.id.chuzhen_back);
		chuzhen_save=(Button) findViewById(R.id.chuzhen_save);
		shangwutime_bt=(Button) findViewById(R.id.shangwutime_bt);
		xiawutime_bt=(Button) findViewById(R.id.xiawutime_bt);
		wanshangtime_bt=(Button) findViewById(R.id.wanshangtime_bt);
		
		chuzhen_back.setOnClickListener(this);
		chuzhen_save.setOnClickListener(this);
		shangwutime_bt.setOnClickListener(this);
		xiawutime_bt.setOnClickListener(this);
		wanshangtime_bt.setOnClickListener(this);
		// 获取数据缓存类的实例
		myShrefUtil = new ShrefUtil(this, "settime");
		// 初始化checkbox对象组功能这边共计21个数据
		mBoxs = new CheckBox[21];
		for (int i = 0; i < mBoxs.length; i++) {
			mBoxs[i] = (CheckBox) findViewById(cbID[i]);
		}
		//初始化textview对象组功能这边共计21个数据
		mTextViews=new TextView[21];
		for(int i=0;i<mTextViews.length;i++){
			mTextViews[i]=(TextView)findViewById(timetv[i]);
		}
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		//初始化上午时间
		String shangwutime=myShrefUtil.readString("shangwutime");
		//初始化下午时间
		String xiawutime=myShrefUtil.readString("xiawutime");
		//初始化晚上时间
		String wanshangtime=myShrefUtil.readString("wanshangtime");
		
		String chechId=myShrefUtil.readString("checkId");
		// Null or empty means nothing was saved, so every box stays unchecked.
		if(chechId!=null&&!chechId.equals("")){
			String[]str= chechId.split("/");
			for(int i=0;i<str.length;i++){
				// Each piece is an index into mBoxs. For example, the stored "0/4" ticks box 0
				// (上午) and box 4 (下午). A non-numeric piece makes parseInt throw.
				int checkid=Integer.parseInt(str[i]);
				 String msg=getDay(checkid);
				 mBoxs[checkid].setChecked(true);
				 if(msg.equals("上午")){
					 shangwuMap.put(checkid, checkid);
				 }
				 if(msg.equals("下午")){
					 xiawuMap.put(checkid, checkid);
				 }
				 if (msg.equals("晚上")) {
					 wanshangMap.put(checkid, checkid);
				 }
			}
		}
		System.out.println("111111111111111111111");
		// Keeps the layout's own button text when no time was stored.
		if(shangwutime!=null&&!shangwutime.equals("")){
			shangwutime_bt.setText(shangwutime);
		}
		if (xiawutime != null && !xiawutime.equals("")) {
			xiawutime_bt.setText(xiawutime);
		}
		if(wanshangtime!=null&&!wanshangtime.equals("")){
			wanshangtime_bt.setText(wanshangtime);
		}
		
	}
	/**
	 * CheckBox的监听
	 */
	private void setCheckListener(){
		for(int i=0;i<mBoxs.length;i++){
			mBoxs[i].setOnCheckedChangeListener(changeListener);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chuzhen_back:
			finish();
			break;
		case R.id.chuzhen_save:
			// Only opens the confirmation; the request is built in its callback.
			showDialog();
			break;
		case R.id.shangwutime_bt:
			showpop(0, shangwutime_bt);
			break;
		case R.id.xiawutime_bt:
			showpop(1, xiawutime_bt);
			break;
		case R.id.wanshangtime_bt:
			showpop(2, wanshangtime_bt);
			break;
		default:
			break;
		}
	}
	/**
	 * 弹出对话框保存时间设置
	 */
	private void showDialog(){
		// Fresh buffers on each attempt, so entries from an earlier cancelled or failed attempt
		// are not carried over.
		buffer=new StringBuffer();
		sendData=new StringBuffer();
		PointOut_Dialog dialog = new PointOut_Dialog(this,new PointOut_Dialog.refreshUIListener() {
			@Override
			public void refreshUi() {
				 // The button text is the time value itself: either what showpop last wrote or the
				 // restored or default text.
				 shangwutime=shangwutime_bt.getText().toString();
				 xiawutime=xiawutime_bt.getText().toString();
				 wanshangtime=wanshangtime_bt.getText().toString();
				 // Each ticked 上午 index adds itself to buffer and adds an entry with the morning
				 // time to sendData. For example, index 3 adds "3/" and "type=2/上午/<time>@".
				 if (!shangwuMap.isEmpty()) {
						Set<Integer> shangwuKey=shangwuMap.keySet();
						Iterator<Integer> it2=shangwuKey.iterator();
						while(it2.hasNext()){
							int key=it2.next();
							int checkId=shangwuMap.get(key);
							String day="上午";
							String type=getWeekdayType(checkId);//获取对应的type类型
							Log.i("test", "shangwutime"+checkId);
							buffer.append(checkId+"/");//保存到缓存中的checkbox的值
							sendData.append(type+"/"+day+"/"+shangwutime+"@");//发送给服务器的字段

						}
						
					}
					if (!xiawuMap.isEmpty()) {
						Set<Integer> xiawuKey=xiawuMap.keySet();
						Iterator<Integer> it1=xiawuKey.iterator();
						while(it1.hasNext()){
							int key=it1.next();
							int checkId=xiawuMap.get(key);
							String day="下午";
							String type =getWeekdayType(checkId);
							Log.i("test", "xiawutime_bt"+checkId);
							buffer.append(checkId+"/");
							sendData.append(type+"/"+day+"/"+xiawutime+"@");
							
						}
						
					}
					if (!wanshangMap.isEmpty()) {
						Set<Integer> wanshangKey=wanshangMap.keySet();
						Iterator<Integer> it=wanshangKey.iterator();
						while(it.hasNext()){
							int key=it.next();
							int checkId=wanshangMap.get(key);
							Log.i("test", "wanshangtime_bt"+checkId);
							buffer.append(checkId+"/");
							String day="晚上";
							String type=getWeekdayType(checkId);
							sendData.append(type+"/"+day+"/"+wanshangtime+"@");
						}
						
					}
					// Both buffers grow together, so either one being empty means no box is
					// ticked.
					if (sendData.length() == 0 || buffer.length() == 0) {
						Toast.makeText(Activity_visitpatient_timetwo.this,
								"请至少勾一项", Toast.LENGTH_SHORT).show();
					} else {
						// Strips the trailing "@" and "/" so that the separators only sit between
						// items.
						sendData.deleteCharAt(sendData.length() - 1);
						buffer.deleteCharAt(buffer.length()-1);
						if (! MyTools.checkNetWorkStatus(Activity_visitpatient_timetwo.this)) {
							Toast.makeText(Activity_visitpatient_timetwo.this,
									"请检查网络", Toast.LENGTH_SHORT).show();
						} else {
							// The joined entries become the outtime query parameter after the
							// doctor id, and the URL is sent by POST.
							String myUrl= MyApp.URL_AddOutTime+"&Did="+MyApp.model.DoctorID+"&outtime="+sendData.toString();
							// Loading dialog from BaseActivity; every callback in sendDateTime
							// closes it.
							showDialog(Activity_visitpatient_timetwo.this, "");
							sendDateTime(myUrl);
						}

					}

				}	
			},"是否保存时间 ？",R.style.OutpointDialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
		
	}
	/**
	 * 发送网络请求保存出诊时间
	 */
	private void sendDateTime(String url) {
		AsyncHttpClient client=new AsyncHttpClient();
		client.post(url,new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// The boolean Status in the body picks the handler message, and the Results
					// text is shown in both cases. A missing key throws JSONException, which
					// counts as failure.
					if(response.getBoolean("Status")){
						Toast.makeText(Activity_visitpatient_timetwo.this, response.getString("Results"), Toast.LENGTH_SHORT).show();
						handler.sendEmptyMessage(0);
					}else{
						Toast.makeText(Activity_visitpatient_timetwo.this, response.getString("Results"), Toast.LENGTH_SHORT).show();
						handler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
				closeDialog();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// A failure only posts message 1, so the preference store keeps its previous
				// values.
				handler.sendEmptyMessage(1);
				closeDialog();
			}
			// No body (e.g. no connection) or a JSON body comes here, not to the String overload.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				handler.sendEmptyMessage(1);
				closeDialog();
			}
		});
	}
	/**
	 * Message 0 persists the values captured in refreshUi and closes the screen; message 1 shows a
	 * connection error.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				myShrefUtil.write("shangwutime", shangwutime);
				myShrefUtil.write("xiawutime", xiawutime);
				myShrefUtil.write("wanshangtime", wanshangtime);
				// buffer holds the indices from the last confirmed save, matching the times
				// written above.
				myShrefUtil.write("checkId",buffer.toString());
				finish();
				break;

			case 1:
				Toast.makeText(Activity_visitpatient_timetwo.this, "连接服务器失败!请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
	private CompoundButton.OnCheckedChangeListener changeListener =new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Finds the changed box's position in cbID; the maps store that position, not the view
			// id.
			int viewid = buttonView.getId();
			for (int i = 0; i < cbID.length; i++) {
				if (viewid == cbID[i]) {
					// Positions with i % 3 == 0 go to 上午, 1 to 下午 and the rest to 晚上, the same
					// split as getDay. Unticking removes the entry, and re-ticking overwrites the
					// same key.
					if (i == 0 || i == 3 || i == 6 || i == 9 || i == 12 || i == 15 || i == 18) {
						if (isChecked) {
							shangwuMap.put(i, i);
						} else {
							shangwuMap.remove(i);
						}
					}else if (i == 1 || i == 4 || i == 7 || i == 10|| i == 13 || i == 16 || i == 19) {
						if (isChecked) {
							xiawuMap.put(i, i);
						} else {
							xiawuMap.remove(i);
						}
					} else {
						if (isChecked) {
							wanshangMap.put(i, i);
						} else {
							wanshangMap.remove(i);
						}
					}
				}
			}
		}
	};
	/**
	 * 时间段选择的弹出框
	 * @param list 0代表上午，1代表下午，2代表晚上
	 * @param button 显示所选时间的按钮
	 */
	private void showpop(int list, final Button button) {
		// list is passed straight to the pop window. The chosen time only changes the button's
		// text, which refreshUi reads when saving.
		popWindow=new SelectTimePopWindow(Activity_visitpatient_timetwo.this, list);
		popWindow.showAtLocation((View) findViewById(R.id.visittime_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		popWindow.setonSelectFinishListener(new SelectTimePopWindow.onSelectFinishlistener() {
			@Override
			public void finish(final String time) {
				button.setText(time);
				popWindow.dismiss();
			}
			
		});
	}
	/**
	 * Maps index i to type=i/3+1, so each run of three consecutive boxes shares one type; for
	 * example, 10 gives type=4. Indices outside 0–20 return null.
	 */
	private String getWeekdayType(int i){
		String str = null;
		if(i==0||i==1||i==2){
			str = "type=1";
		}else if(i==3||i==4||i==5){
			str = "type=2";
		}else if(i==6||i==7||i==8){
			str = "type=3";
		}else if(i==9||i==10||i==11){
			str = "type=4";
		}else if(i==12||i==13||i==14){
			str = "type=5";
		}else if(i==15||i==16||i==17){
			str = "type=6";
		}else if(i==18||i==19||i==20){
			str = "type=7";
		}
		return str;
	}
	/**
	 * 判断是上午，下午，晚上
	 */
	private String getDay(int i){
		String str = null;
		if(i==0||i==3||i==6||i==9||i==12||i==15||i==18){
			str = "上午";
		}else if(i==1||i==4||i==7||i==10||i==13||i==16||i==19){
			str = "下午";
		}else if(i==2||i==5||i==8||i==11||i==14||i==17||i==20){
			str = "晚上";
		}
		return str;
	}
}
