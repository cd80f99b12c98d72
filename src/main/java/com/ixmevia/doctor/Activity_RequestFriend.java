/*
 * Lists the doctor's invited friends with their approval state and offers a share dialog that
 * carries the doctor's ID as the invite code. initData checks the network, shows a progress dialog
 * and calls httpGetData. Its success callback parses the Results array into prolist and attaches
 * the adapter only when the list has entries. The anonymous adapter reads prolist for every row,
 * which is why it is attached only after loading. The share icon opens ShareSDK's one-key share
 * dialog.
 */
package com.ixmevia.doctor;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.almelix.bean.FriendBean;
import com.almelix.fengbase.HttpUtils;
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

public class Activity_RequestFriend extends BaseActivity implements
		View.OnClickListener {
	private ImageView requestfriend_back, share;
	private ListView requestfriend_lv;
	/**
	 * Filled only from the server response and null before that.
	 */
	private List<FriendBean> prolist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_request_friend);
		AppManager.getAppManager().addActivity(this);
		initView();
		initData();
	}

	private void initView() {
		requestfriend_lv = (ListView) findViewById(R.id.requestfriend_lv);
		requestfriend_back = (ImageView) findViewById(R.id.requestfriend_back);
		share = (ImageView) findViewById(R.id.share);
		requestfriend_back.setOnClickListener(this);
		share.setOnClickListener(this);
	}

	private void initData() {
		if (!MyTools.checkNetWorkStatus(this)) {
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		showDialog(Activity_RequestFriend.this, "");
		String url = MyApp.URL_YaoQing + "&DoctorID=" + MyApp.model.DoctorID;
		httpGetData(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.requestfriend_back:
			finish();
			break;
		case R.id.share:
			showShare();
			break;
		default:
			break;
		}
	}

	private void httpGetData(final String url) {
		// A millisecond timestamp makes each request URL distinct.
		String url2 = url + "&notimes=" + new Date().getTime();
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url2,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jobj = new JSONObject(
									responseInfo.result);
							String results = jobj.getString("Results");
							// A missing Results key makes getString throw JSONException, which is
							// caught below, so no list is built.
							if (null != results) {
								prolist = JsonUtil
										.deserializeList(results,
												FriendBean.class);
							}
							// An empty or absent list means no adapter is set, and the ListView
							// stays blank.
							if (null != prolist && !prolist.isEmpty()) {
								requestfriend_lv.setAdapter(adapter);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Closes the dialog from initData whether parsing succeeded or threw
						// JSONException.
						closeDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(Activity_RequestFriend.this,
								"连接服务器失败!请稍后再试", Toast.LENGTH_SHORT).show();
						closeDialog();
					}
				}, "Demo_098ace89cefdd");
	}

	// 邀请好友列表
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is inflated fresh, and convertView is not reused.
			View view = LayoutInflater.from(Activity_RequestFriend.this)
					.inflate(R.layout.requestfrient_item, null);
			TextView request_tv = (TextView) view.findViewById(R.id.request_tv);
			TextView state = (TextView) view.findViewById(R.id.state);
			FriendBean bean = prolist.get(position);
			request_tv.setText(bean.name);
			// State "0" is shown in red and "1" in blue. Any other value keeps the layout's
			// default text and color.
			if (bean.State.equals("0")) {
				state.setText("未通过");
				state.setTextColor(Color.RED);
			} else if (bean.State.equals("1")) {
				state.setText("已通过");
				state.setTextColor(Color.BLUE);
			}
			return view;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			// The row count comes straight from prolist, which is non-null whenever this adapter
			// is attached.
			return prolist.size();
		}
	};

	private void showShare() {
		// Initialises the share SDK before the OnekeyShare dialog is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle("耳鼻喉分享");
		oks.setTitleUrl("http://www.app-download.example/apk/appdown.html");
		// The doctor ID is put into the shared text as the invite code.
		oks.setText("快输入邀请码:" + MyApp.model.DoctorID
				+ "，和我一起成为耳鼻喉医生吧！ http://www.app-download.example/apk/appdown.html");
		oks.setImageUrl(MyApp.URL_GBase + "/brand/images/icon.png");
		oks.setUrl("http://www.app-download.example");
		oks.setSite("耳鼻喉分享");
		oks.setSiteUrl("http://www.app-download.example/apk/appdown.html");
		// Shows the share targets as a dialog over this screen.
		oks.setDialogMode();
		// 启动分享GUI
		oks.show(this);
	}
}
