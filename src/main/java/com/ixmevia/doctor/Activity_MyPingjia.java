/*
 * Shows a list of records for the doctor whose ID is in MyApp.model, fetched with one GET request
 * each time the screen is created. onCreate sets the layout, registers with AppManager, finds the
 * views and then calls initData, which checks the network, opens a dialog and builds the URL.
 * loadImgList parses the "Results" array into prolist, and the adapter built over prolist renders
 * one row per record. Both callbacks close the dialog and hide the loading background, so the
 * screen never stays in its loading state after a response or an error.
 */
package com.ixmevia.doctor;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.almelix.bean.NotePrice;
import com.almelix.fengbase.HttpUtils;
import com.almelix.fengbase.adapter.DataAdapter;
import com.almelix.fengbase.adapter.DataViewHolder;
import com.almelix.fengbase.exception.HttpException;
import com.almelix.fengbase.http.ResponseInfo;
import com.almelix.fengbase.http.callback.RequestCallBack;
import com.almelix.fengbase.http.client.HttpRequest;
import com.almelix.fengbase.util.JsonUtil;
import com.almelix.tools.AppManager;
import com.almelix.tools.MyTools;
import com.almelix.url.MyApp;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_MyPingjia extends BaseActivity implements View.OnClickListener{
	private ImageView mypingjia_back;
	private ListView mypingjia_lv;
	private RelativeLayout mypingjia_loading_bg;

	/**
	 * Written by the success callback and handed to the adapter's constructor, so the adapter can
	 * only be built once this has been set.
	 */
	private List<NotePrice> prolist;
	private MyListAdapter adapter;
	private String appraise_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypingjia);
		AppManager.getAppManager().addActivity(this);
		initView();
		initData();
	}

	private void initView() {
		mypingjia_lv=(ListView) findViewById(R.id.mypingjia_lv);
		mypingjia_back=(ImageView) findViewById(R.id.mypingjia_back);
		mypingjia_loading_bg=(RelativeLayout) findViewById(R.id.mypingjia_loading_bg);
		mypingjia_back.setOnClickListener(this);
	}

	private void initData() {
		// Offline, only a toast appears: no dialog opens, no request is sent, and the loading
		// background stays visible because only the callbacks hide it.
		if (MyTools.checkNetWorkStatus(this)==false) {
			Toast.makeText(Activity_MyPingjia.this, "请检查网络", Toast.LENGTH_SHORT).show();
		}else {
			showDialog(this, "");
			// The doctor ID is appended to the base URL; for example, DoctorID 42 gives the base
			// followed by "&Did=42".
			appraise_url=MyApp.URL_shouyijilu+"&Did="+MyApp.model.DoctorID;
			loadImgList(appraise_url);
		}
	}

	private void loadImgList(String url){
		HttpUtils http = new HttpUtils();
		// the timestamp keeps the response from being served from a cache
		http.send(HttpRequest.HttpMethod.GET,	url+"&notimes="+new Date().getTime(),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject object=new JSONObject(responseInfo.result);
							// getString throws JSONException when "Results" is absent, which the
							// catch turns into a failure toast; an array that prints exactly as
							// "[]" takes the empty-records branch instead.
							String array=object.getString("Results");
							if (array != null && !array.equals("[]")) {
								prolist = JsonUtil.deserializeList(array, NotePrice.class);
								if (null != prolist) {
									// The adapter is created only on the first successful load;
									// later loads only call notifyDataSetChanged before it is set
									// on the list again.
									if (null == adapter) {
										adapter = new MyListAdapter(Activity_MyPingjia.this);
									} else {
										adapter.notifyDataSetChanged();
									}
									mypingjia_lv.setAdapter(adapter);
									
								}
							} else {
								Toast.makeText(Activity_MyPingjia.this, "评价记录为空", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(Activity_MyPingjia.this, "加载数据失败", Toast.LENGTH_SHORT).show();
						}
						// Runs after the parse branch and after a caught JSONException alike, so
						// the dialog closes on every successful HTTP response.
						closeDialog();
						mypingjia_loading_bg.setVisibility(View.GONE);
					}
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// The toast shows the message string the HTTP library passes in.
						Toast.makeText(Activity_MyPingjia.this, arg1,Toast.LENGTH_SHORT).show();
						closeDialog();
						mypingjia_loading_bg.setVisibility(View.GONE);
					}
				},"YOUR_API_KEY");
	}

	/**
	 * Binds NotePrice records to rows inflated from mypingjia_item; the IDs from getFindViewByIDs
	 * are the views renderData later fetches from the holder.
	 */
	private class MyListAdapter extends DataAdapter<NotePrice> {
		public MyListAdapter(Context context) {
			super(context, prolist);
		}
		public int[] getFindViewByIDs() {
			return new int[] { R.id.type_tv,R.id.pingjia_name,R.id.pingjia_time,R.id.pingjia_type,R.id.pingjia_content };
		}

		public View getLayout(int position, DataViewHolder vh) {
			return getResourceView(R.layout.mypingjia_item);
		}
		public void renderData(int position, DataViewHolder vh) {
			NotePrice p = getItemT(position);
			TextView type_tv = vh.getView(R.id.type_tv);
			TextView pingjia_name = vh.getView(R.id.pingjia_name);
			TextView pingjia_time = vh.getView(R.id.pingjia_time);
			TextView pingjia_type = vh.getView(R.id.pingjia_type);
			TextView pingjia_content = vh.getView(R.id.pingjia_content);

			// Types 0 to 4 each have a label; any other value leaves whatever text the row already
			// held.
			int num=p.type;
			if (num==2) {
				type_tv.setText("电话咨询");
			}else if (num==1) {
				type_tv.setText("图文咨询");
			}else if (num==0) {
				type_tv.setText("免费咨询");
			}else if (num==3) {
				type_tv.setText("私人医生");
			}else if (num==4) {
				type_tv.setText("预约加诊");
			}
			pingjia_content.setText(p.EvaContent);
			pingjia_name.setText(p.name);
			// Keeps the text before the first space; for example, "A B" shows "A", and a value
			// with no space is shown whole.
			pingjia_time.setText(p.Endtime.split(" ")[0]);
			// Only the scores 0, -10, 10 and 30 set a label; other values leave the view
			// unchanged.
			if (p.score==0) {
				pingjia_type.setText("综合评价:无");
			}else if(p.score==-10){
				pingjia_type.setText("综合评价:不满意");
			}else if (p.score==10) {
				pingjia_type.setText("综合评价:满意");
			}else if(p.score==30){
				pingjia_type.setText("综合评价:很满意");
			}
		}
	}

	@Override
	public void onClick(View v) { 
		// Only the back image is registered with this listener, so it is the only case.
		switch (v.getId()) {
		case R.id.mypingjia_back:
			finish();
			break;

		default:
			break;
		}
	}

}
