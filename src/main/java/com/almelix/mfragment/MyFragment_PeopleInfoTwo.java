/*
 * Fragment that loads one patient's profile by Uid and fills a set of TextViews with it. setUid
 * must be called before the view is created. onCreateView then runs initView, which binds the
 * views and obtains the progress dialog, and then initDate, which shows that dialog and starts the
 * GET request. The success callback parses the "Results" object into a oneuser, fills the fields,
 * dismisses the dialog and reveals the info layout. The failure callback only shows a toast and
 * dismisses the dialog.
 */
package com.almelix.mfragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.almelix.bean.oneuser;
import com.almelix.fengbase.HttpUtils;
import com.almelix.fengbase.exception.HttpException;
import com.almelix.fengbase.http.ResponseInfo;
import com.almelix.fengbase.http.callback.RequestCallBack;
import com.almelix.fengbase.http.client.HttpRequest;
import com.almelix.fengbase.util.JsonUtil;
import com.almelix.tools.MyTools;
import com.almelix.url.MyApp;
import com.almelix.view.ProgressDialogFragment;
import com.ixmevia.doctor.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment_PeopleInfoTwo extends Fragment {
	private Context context;
	private TextView patientName,patientsex_tv,patientage_tv,patientcareers_tv,
			patient_address_tv,patient_phone_tv;
	private LinearLayout peopleinfo_ll;
	private String URL,Uid;
	private ProgressDialogFragment dialogFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		context= getActivity();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_peopleinfotwo, container,
				false);
		// initView must run first, because initDate shows the dialogFragment that initView
		// assigns.
		initView(view); // 初始化控件
		initDate();
		return view;
	}


	@Override
	public void onResume() {
		super.onResume();
	}
	private void initDate() {
		if (MyTools.checkNetWorkStatus(context)) {
			// Uid is read here once per view creation, so setUid has to be called before this
			// point.
			URL = MyApp.URl_oneuser+"&Uid="+Uid;
			dialogFragment.show(getFragmentManager(), "MyFragment_PeopleInfoTwo");
			loadImgList(URL);
		} else {
			Toast.makeText(context, "请检查网络", 500).show();
		}
	}

	public void setUid(String uid) {
		Uid = uid;
	}

	private void initView(View view) {
		patientName = (TextView) view.findViewById(R.id.patientname_tv);
		patientsex_tv = (TextView) view.findViewById(R.id.patientsex_tv);
		patientage_tv = (TextView) view.findViewById(R.id.patientage_tv);
		patientcareers_tv = (TextView) view.findViewById(R.id.patientcareers_tv);
		patient_address_tv = (TextView) view.findViewById(R.id.patient_address_tv);
		patient_phone_tv = (TextView) view.findViewById(R.id.patient_phone_tv);
		peopleinfo_ll = (LinearLayout) view.findViewById(R.id.peopleinfo_ll);
		dialogFragment = ProgressDialogFragment.getInstance();
	}

	private void loadImgList(String url) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject json = null;
						String array;
						try {
							json = new JSONObject(responseInfo.result);
							array = json.getString("Results");
							// Results is deserialized as a single object here, not a list. An
							// empty Results skips filling the views, but the dialog is still
							// dismissed and the layout still shown below.
							if (array != null && !array.equals("")) {
								oneuser user=JsonUtil.deserialize(array, oneuser.class);
								// Codes 1 and 0 both map to male and 2 maps to female; for any
								// other code Sex stays null.
								String Sex=null;
								if(user.sex==1){
									Sex="男";
								}else if(user.sex==2){
									Sex="女";
								}else if(user.sex==0){
									Sex="男";
								}
								patientName.setText(user.name);
								patientsex_tv.setText(" / "+Sex);
								patientage_tv.setText(" / "+user.Age+"岁");
								// An empty careers value leaves the layout's own text in place
								// instead of showing a bare separator.
								if(!user.careers.equals("")){
									patientcareers_tv.setText(" / "+user.careers);
								}
								// Empty Email and Tels values fall back to "not filled in". The
								// Email value is what the address view displays.
								if(user.Email.equals("")){
									patient_address_tv.setText("未填写");
								}else{
									patient_address_tv.setText(user.Email);
								}
								if(user.Tels.equals("")){
									patient_phone_tv.setText("未填写");
								}else{
									patient_phone_tv.setText(user.Tels);
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Both calls run after the catch, so the dialog closes and the info layout
						// becomes visible even when parsing fails.
						dialogFragment.dismiss();
						peopleinfo_ll.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure the info layout is not made visible, so it keeps whatever
						// visibility the layout file gives it.
						Toast.makeText(context, "请连接服务器失败!请稍后重试",500).show();
						dialogFragment.dismiss();
					}
				}, "Demo_098ace89cefdd");
	}
}
