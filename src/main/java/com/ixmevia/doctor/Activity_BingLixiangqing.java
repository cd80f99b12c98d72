/*
 * Loads one case record from the server by the "id" intent extra and fills in its department,
 * title, text and image grid. The screen also lets the user share the record to a public library
 * or delete it, each behind a confirmation dialog. Every request opens a progress dialog before it
 * is sent, and its callbacks close it again. Sharing needs MyApp.model.State to be "1". A
 * successful delete returns RESULT_OK to the caller and closes the screen.
 */
package com.ixmevia.doctor;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.almelix.adapter.PatientBook_GridView_Adapter;
import com.almelix.bean.XiangCase;
import com.almelix.fengbase.HttpUtils;
import com.almelix.fengbase.exception.HttpException;
import com.almelix.fengbase.http.ResponseInfo;
import com.almelix.fengbase.http.callback.RequestCallBack;
import com.almelix.fengbase.http.client.HttpRequest;
import com.almelix.fengbase.util.JsonUtil;
import com.almelix.tools.AppManager;
import com.almelix.tools.MyTools;
import com.almelix.url.MyApp;
import com.almelix.view.My_GridView;
import com.almelix.view.PointOut_Dialog;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_BingLixiangqing extends BaseActivity implements View.OnClickListener {

	private ImageView binglixiangqing_back;
	private TextView delete;
	private TextView keshi;
	private TextView title;
	private TextView content;
	private Button dianzhan;
	private Button fengxiang;
	private LinearLayout binglixiangqing_ll;
	private My_GridView binglixiangqing_item_grid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binglixiangqing);
		AppManager.getAppManager().addActivity(this);
		initView();
		initData();
	}

	private void initView() {
		binglixiangqing_back = (ImageView) findViewById(R.id.binglixiangqing_back);
		delete = (TextView) findViewById(R.id.delete);
		keshi = (TextView) findViewById(R.id.keshi);
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		dianzhan = (Button) findViewById(R.id.dianzhan);
		fengxiang = (Button) findViewById(R.id.fengxiang);
		binglixiangqing_ll = (LinearLayout) findViewById(R.id.binglixiangqing_ll);
		binglixiangqing_item_grid = (My_GridView) findViewById(R.id.binglixiangqing_item_grid);
		
		binglixiangqing_back.setOnClickListener(this);
		dianzhan.setOnClickListener(this);
		fengxiang.setOnClickListener(this);
		delete.setOnClickListener(this);
	}

	private void initData() {
		// 检查网络
		boolean isNet = MyTools.checkNetWorkStatus(this);
		if (isNet) {
			showDialog(this, "");
			id = getIntent().getIntExtra("id", 0);
			String url = MyApp.URL_XiangCase + "&id=" + id;
			getInfoFromUrl(url);
		} else {
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Set only in initData when the network check passes; otherwise it stays 0, and the share and
	 * delete URLs then carry id=0.
	 */
	private int id;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.binglixiangqing_back:
			finish();
			break;

		case R.id.fengxiang:
			PointOut_Dialog myDialog = new PointOut_Dialog(Activity_BingLixiangqing.this, new PointOut_Dialog.refreshUIListener() {
				
				@Override
				public void refreshUi() {
					// The verification check runs only after the user confirms, so an unverified
					// user sees the dialog first and then the refusal toast.
					if (MyApp.model.State.equals("1")) {
						showDialog(Activity_BingLixiangqing.this, "");
						String url = MyApp.URL_ShareCase + "&id=" + id;
						fenxiangyian(url);
					}else {
						Toast.makeText(Activity_BingLixiangqing.this, "未认证!不能分享到公共医案库", 500).show();
					}
				}
			}, "是否分享这条医案到公共医案？", R.style.OutpointDialog);
			myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			myDialog.show();
			
			break;
		case R.id.delete:
			PointOut_Dialog myDialog2 = new PointOut_Dialog(Activity_BingLixiangqing.this, new PointOut_Dialog.refreshUIListener() {
				@Override
				public void refreshUi() {
					showDialog(Activity_BingLixiangqing.this, "");
						String url = MyApp.URL_DelCase + "&id=" + id;
						deleteyian(url);
				}
			}, "是否删除这条医案？", R.style.OutpointDialog);
			myDialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
			myDialog2.show();
			break;
		}
	}

	private void fenxiangyian(String url) {
		HttpUtils httpUtil = new HttpUtils();
		// Appends the current epoch milliseconds as notimes, so each share request gets a distinct
		// URL; the load and delete requests do not add it.
		httpUtil.send(HttpRequest.HttpMethod.GET, url + "&notimes=" + new Date().getTime(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					JSONObject json = new JSONObject(result);
					// The server's Results text is shown to the user as it stands, as both the
					// success and refusal message.
					String array = json.getString("Results");
					Toast.makeText(Activity_BingLixiangqing.this, array, 500).show();
					fengxiang.setFocusable(false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Placed after the try/catch, so the progress dialog closes even when the response
				// is not valid JSON.
				closeDialog();
			}

			public void onFailure(HttpException error, String msg) {
				Toast.makeText(Activity_BingLixiangqing.this, "分享失败", 500).show();
				closeDialog();
			}

			@Override
			public void onStart() {
				super.onStart();
			}
		}, "YOUR_APP_KEY");
	}

	private void getInfoFromUrl(String url) {
		HttpUtils httpUtil = new HttpUtils();
		httpUtil.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					JSONObject json = new JSONObject(result);
					String array = json.getString("Results");
					// For the load, Results holds the record as a JSON string, which is
					// deserialized into XiangCase; KeShiId is then turned into display text by
					// MyTools.getkeshi.
					XiangCase model = JsonUtil.deserialize(array, XiangCase.class);
					if (model != null && !model.equals("")) {
						int keshiId = model.KeShiId;
						keshi.setText(MyTools.getkeshi(keshiId));
						title.setText(model.title);
						content.setText(model.content);
						// An empty img string means no images, so the grid keeps no adapter; any
						// other value is passed whole to the grid adapter.
						if (!model.img.equals("")) {
							binglixiangqing_item_grid.setAdapter(new PatientBook_GridView_Adapter(Activity_BingLixiangqing.this, model.img));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				closeDialog();
				// The content container is shown once any success response arrives, even if
				// parsing failed; after a network failure it keeps its layout visibility.
				binglixiangqing_ll.setVisibility(View.VISIBLE);
			}

			public void onFailure(HttpException error, String msg) {
				Toast.makeText(Activity_BingLixiangqing.this, "加载数据失败", 500).show();
				closeDialog();
			}

			@Override
			public void onStart() {
				super.onStart();
			}
		}, "YOUR_APP_KEY");
	}

	private void deleteyian(String url) {
		HttpUtils httpUtil = new HttpUtils();
		httpUtil.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					JSONObject json = new JSONObject(result);
					String array = json.getString("Results");
					Toast.makeText(Activity_BingLixiangqing.this, array, 500).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				closeDialog();
				// RESULT_OK is set before finish so the caller can refresh its list; it is sent
				// whatever Results says, because only a transport failure skips it.
				setResult(RESULT_OK);
				finish();
			}

			public void onFailure(HttpException error, String msg) {
				// On failure the screen stays open, so the user can retry the delete.
				Toast.makeText(Activity_BingLixiangqing.this, msg + "删除医案失败", 500).show();
				closeDialog();
			}

			@Override
			public void onStart() {
				super.onStart();
			}
		}, "YOUR_APP_KEY");
	}
}
