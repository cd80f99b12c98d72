/*
 * Shows the doctor's score, taken from MyApp.model, then fills a list of records from the same
 * endpoint and doctor ID used by the evaluation screen. onCreate finds the views before initData,
 * which writes the score and hides the loading background before it checks the network.
 * loadImgList parses the "Results" array into prolist, and the adapter built over prolist renders
 * each record's type, score and end time.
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

public class Activity_MyScore extends BaseActivity{
	private TextView myscore;
	private ListView myscore_lv;
	private ImageView myjifeng_back;
	private RelativeLayout myscore_loading_bg;
	/**
	 * Replaced by each successful parse and read by the adapter, which is built over it in its
	 * constructor.
	 */
	private List<NotePrice> prolist;
	private MyListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myscore);
		AppManager.getAppManager().addActivity(this);
		initView();
		initData();
	}

	private void initView() { 
		myscore=(TextView) findViewById(R.id.myscore);
		myjifeng_back=(ImageView) findViewById(R.id.myjifeng_back);
		myscore_lv=(ListView) findViewById(R.id.myscore_lv);
		myscore_loading_bg=(RelativeLayout) findViewById(R.id.myscore_loading_bg);
		myjifeng_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		// The score is shown at once from the cached model, before any network check, so it
		// appears even when offline.
		int score=MyApp.model.score;
		myscore.setText(score+"");
		// The loading background is hidden before the request is sent; the callbacks close only
		// the dialog.
		myscore_loading_bg.setVisibility(View.GONE);
		if (MyTools.checkNetWorkStatus(this)==false) {
			Toast.makeText(Activity_MyScore.this, "请检查网络", Toast.LENGTH_SHORT).show();
		}else {
			showDialog(this, "");
			// Same URL shape as the evaluation screen; for example, DoctorID 42 gives the base
			// followed by "&Did=42".
			String myUrl= MyApp.URL_shouyijilu+"&Did="+MyApp.model.DoctorID;
			loadImgList(myUrl);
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
							String array=object.getString("Results");
							// An array printed as exactly "[]" shows the no-score toast and leaves
							// the list as it was.
							if (array != null && !array.equals("[]")) {
								prolist = JsonUtil.deserializeList(array, NotePrice.class);
								if (null != prolist) {
									// The first successful load builds the adapter; later loads
									// only notify before it is set again.
									if (null == adapter) { 
										adapter = new MyListAdapter(Activity_MyScore.this);
									} else {
										adapter.notifyDataSetChanged();
									}
									myscore_lv.setAdapter(adapter);		
								}

							} else {
								Toast.makeText(Activity_MyScore.this, "无积分", Toast.LENGTH_SHORT).show(); 
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached after both the parse branches and a caught exception, so the
						// dialog always closes on a response.
						closeDialog();
					}
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A request failure closes the dialog silently, without any message.
						closeDialog(); 
					} 

				},"YOUR_API_KEY");
	}
	/**
	 * Binds NotePrice records to rows from myscore_item, using the three view IDs that
	 * getFindViewByIDs lists.
	 */
	private class MyListAdapter extends DataAdapter<NotePrice> {
		public MyListAdapter(Context context) {
			super(context, prolist);
		}
		public int[] getFindViewByIDs() {
			return new int[] { R.id.myscore_item_type,R.id.myscore_item_score,R.id.myscore_item_time };
		}
		public View getLayout(int position, DataViewHolder vh) {
			return getResourceView(R.layout.myscore_item);
		}
		public void renderData(int position, DataViewHolder vh) {
			NotePrice p = getItemT(position);
			TextView myscore_item_type = vh.getView(R.id.myscore_item_type);
			TextView myscore_item_score = vh.getView(R.id.myscore_item_score);
			TextView myscore_item_time = vh.getView(R.id.myscore_item_time);

			// Types 0 to 4 map to labels; other values keep the row's previous text.
			int num=p.type;
			if (num==2) {
				myscore_item_type.setText("电话咨询");
			}else if (num==1) {
				myscore_item_type.setText("图文咨询");
			}else if (num==0) {
				myscore_item_type.setText("免费咨询");
			}else if (num==3) {
				myscore_item_type.setText("私人医生");
			}else if (num==4) {
				myscore_item_type.setText("预约加诊");
			}
			// The score is shown as its raw number and Endtime in full, unlike the evaluation
			// list, which cuts it at the first space.
			myscore_item_score.setText(p.score+"");
			myscore_item_time.setText(p.Endtime);
		}
	} 
}
