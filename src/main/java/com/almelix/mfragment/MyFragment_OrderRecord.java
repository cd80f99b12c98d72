/*
 * Fragment that fetches a doctor's consultation records for one user and shows them in a ListView.
 * The host must call setUid before the view is created, because initView builds the request URL
 * once from Uid and MyApp.model.DoctorID. onCreateView inflates the layout and runs initView,
 * which shows a progress dialog and starts a GET through HttpUtils when the network check passes.
 * The success callback parses the "Results" text into prolist and attaches a myListAdapter built
 * over it. Both callbacks dismiss the dialog.
 */
package com.almelix.mfragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.almelix.bean.Doctorconsult;
import com.almelix.fengbase.HttpUtils;
import com.almelix.fengbase.adapter.DataAdapter;
import com.almelix.fengbase.adapter.DataViewHolder;
import com.almelix.fengbase.exception.HttpException;
import com.almelix.fengbase.http.ResponseInfo;
import com.almelix.fengbase.http.callback.RequestCallBack;
import com.almelix.fengbase.http.client.HttpRequest;
import com.almelix.fengbase.util.JsonUtil;
import com.almelix.tools.MyTools;
import com.almelix.url.MyApp;
import com.almelix.view.ProgressDialogFragment;
import com.ixmevia.doctor.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment_OrderRecord extends Fragment {
	Context context;
	private ProgressDialogFragment dialogFragment;
	private ListView orderrecord_lv;
	private List<Doctorconsult> prolist;
	private myListAdapter adapter;
	private String Uid,url;

	public MyFragment_OrderRecord(){
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Caches the host activity as context; it is used later for the network check, the toasts
		// and the adapter.
		context= getActivity();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_orderrecord, container,
				false);
		initView(view); // 初始化控件
		return view;
	}

	/**
	 * Takes effect only if called before onCreateView, since the URL is built once in initView.
	 */
	public void setUid(String uid){
		Uid = uid;
	}
	private void initView(View view) {
		orderrecord_lv  = (ListView) view.findViewById(R.id.orderrecord_lv);
		// The dialog is obtained on every path but shown only when the network check passes, and
		// both request callbacks dismiss it.
		dialogFragment = ProgressDialogFragment.getInstance();
		if(MyTools.checkNetWorkStatus(context)){
			// Example: with DoctorID 12 and Uid 7 this yields the base URL followed by
			// "&DoctorID=12&Uid=7".
			url = MyApp.URL_Doctorconsult+"&DoctorID="+MyApp.model.DoctorID+"&Uid="+Uid;
			dialogFragment.show(getFragmentManager(), "MyFragment_OrderRecord");
			loadImgList(url);
		}else{
			Toast.makeText(context, "请检查网络",500).show();
		}

	}

	/****
	 * 获取订单记录的数据
	 */
	private void loadImgList(String url){
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET,url,new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject json =null;
						String array;
						try {
							json = new JSONObject(responseInfo.result);
							// Results is read as text and passed to JsonUtil.deserializeList,
							// which turns it into Doctorconsult objects.
							array= json.getString("Results");
							if(array!=null){
								prolist = JsonUtil.deserializeList(array, Doctorconsult.class);
							}
							// When the list is null or empty, no adapter is set, so the ListView
							// shows nothing on the first load.
							if(prolist!=null&&!prolist.isEmpty()){
								// The adapter's constructor passes prolist to DataAdapter, so the
								// adapter is built only after prolist has been assigned.
								adapter = new myListAdapter(context);
								orderrecord_lv.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// This runs after the catch, so the dialog closes even when the JSON fails
						// to parse.
						dialogFragment.dismiss();
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(context, "加载数据失败", Toast.LENGTH_SHORT).show();
						dialogFragment.dismiss();
					}
				}, "Demo_098ace89cefdd");

	}

	private class myListAdapter extends DataAdapter<Doctorconsult>{

		public myListAdapter(Context c) {
			// Hands the outer fragment's prolist to DataAdapter as the data to render.
			super(c, prolist);
		}

		@Override
		public int[] getFindViewByIDs() {
			// These four IDs are the TextViews that renderData later reads from the holder.
			return new int[]{
					R.id.orderrecord_date_tv,
					R.id.orderrecord_type_tv,
					R.id.orderrecord_text_tv,
					R.id.orderrecord_grade_tv
			};
		}

		@Override
		public View getLayout(int arg0, DataViewHolder arg1) {
			return getResourceView(R.layout.orderrecord_info);
		}

		@Override
		public void renderData(int position, DataViewHolder vh) {
			Doctorconsult hz = getItemT(position);
			TextView orderrecord_date_tv = (TextView) vh.getView(R.id.orderrecord_date_tv);
			TextView orderrecord_type_tv = (TextView) vh.getView(R.id.orderrecord_type_tv);
			TextView orderrecord_text_tv = (TextView) vh.getView(R.id.orderrecord_text_tv);
			TextView orderrecord_grade_tv = (TextView) vh.getView(R.id.orderrecord_grade_tv);
			orderrecord_date_tv.setText(hz.Createtime);
			// Type "2" is a phone consult and shows the booked number; "4" is an added appointment
			// and shows its content. Any other type leaves both views unchanged.
			if(hz.type.equals("2")){
				orderrecord_type_tv.setText("电话咨询");
				orderrecord_text_tv.setText("预约电话:"+hz.Tel);
			}else if(hz.type.equals("4")){
				orderrecord_type_tv.setText("预约加诊");
				orderrecord_text_tv.setText(hz.content);
			}
			// score arrives as a string. The values -10, 10 and 30 map to dissatisfied, satisfied
			// and very satisfied; any other value leaves the grade text unchanged.
			int score=Integer.parseInt(hz.score);
			if(score==-10){
				orderrecord_grade_tv.setText("病人评价:不满意");
			}else if(score==10){
				orderrecord_grade_tv.setText("病人评价:满意");
			}else if(score==30){
				orderrecord_grade_tv.setText("病人评价:很满意");
			}
		}
	}

}
