/*
 * Shows one case record fetched by id and lets the doctor add it to their collection. onCreate
 * registers the activity, binds the views, then initData reads the "id" extra and, when the
 * network check passes, calls getInfoFromUrl, which fills the department, title, content and image
 * grid from the "Results" JSON and then reveals binglixiangqingtwo_ll. The id field is shared
 * state: the collect path in onClick reuses it to build the shouchangyian request, so it carries
 * the value read in initData. Each request pairs a showDialog call with closeDialog calls in its
 * success and failure callbacks.
 */
package com.ixmevia.doctor;

import android.content.Intent;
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

/**
 * 文章详情
 * 
 * 
 */
public class Activity_binglixiangqingtwo extends BaseActivity implements View.OnClickListener {
	private ImageView binglixiangqing_back;//返回
	private My_GridView binglixiangqing_item_grid;//病历图片集
	private LinearLayout binglixiangqingtwo_ll;
	private TextView keshi, title, content;//科室
	private Button dianzhan,jubao,shouchang;

	/**
	 * Case id from the launching Intent; it is 0 when the extra is absent, or when the network
	 * check failed before it was read, and the collect request then sends id=0.
	 */
	private int id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binglixiangqingtwo);
		
		AppManager.getAppManager().addActivity(this);
		initView();
		initData();

	}

	private void initView() {
		binglixiangqing_back = (ImageView) findViewById(R.id.binglixiangqing_back);

		keshi = (TextView) findViewById(R.id.keshi);
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		dianzhan = (Button) findViewById(R.id.dianzhan);
		jubao = (Button) findViewById(R.id.jubao);
		shouchang = (Button) findViewById(R.id.shouchang);
		binglixiangqingtwo_ll = (LinearLayout) findViewById(R.id.binglixiangqingtwo_ll);
		binglixiangqing_item_grid = (My_GridView) findViewById(R.id.binglixiangqing_item_grid);
		
		binglixiangqing_back.setOnClickListener(this);
		dianzhan.setOnClickListener(this);
		jubao.setOnClickListener(this);
		shouchang.setOnClickListener(this);
	}

	private void initData() {
		// Without network no dialog opens, no request is sent and id keeps its default, so this
		// path never makes binglixiangqingtwo_ll visible.
		if (MyTools.checkNetWorkStatus(this) == false) {
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
		}
		else {
			showDialog(this, "");
			Intent intent = getIntent();
			id = intent.getIntExtra("id", 0);
			// For example, id 42 appends "&id=42" to the base detail URL.
			String url = MyApp.URL_XiangCase + "&id=" + id;
			getInfoFromUrl(url);
		}
	}

	private void getInfoFromUrl(String url) {

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// "Results" holds JSON text that JsonUtil turns into a XiangCase; a missing
					// key throws JSONException, which skips the view updates but still reaches
					// closeDialog below.
					String array = json.getString("Results");
					XiangCase xiangcase = JsonUtil.deserialize(array, XiangCase.class);
					if (xiangcase != null && !xiangcase.equals("")) {
						int keshiid = xiangcase.KeShiId;
						// KeShiId is numeric, so MyTools.getkeshi maps it to the text shown for
						// the department.
						keshi.setText(MyTools.getkeshi(keshiid));
						title.setText(xiangcase.title);
						content.setText(xiangcase.content);
						
						// The grid gets an adapter only when img is non-empty; otherwise it is
						// left without one.
						if(!xiangcase.img.equals("")){
							binglixiangqing_item_grid.setAdapter(new PatientBook_GridView_Adapter(Activity_binglixiangqingtwo.this, xiangcase.img));
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after both the parsed and the failed-parse paths, so the dialog closes and
				// the layout shows even when the fields were never filled.
				closeDialog();
				binglixiangqingtwo_ll.setVisibility(View.VISIBLE);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the dialog closes but this callback does not make the layout visible.
				Toast.makeText(Activity_binglixiangqingtwo.this, "加载数据失败",Toast.LENGTH_SHORT).show();
				closeDialog();
			}
		}, "Demo_098ace89cefdd");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.binglixiangqing_back:
			finish();
			break;

		case R.id.shouchang:
			// The collect request is sent only from the refreshUi callback that the confirmation
			// dialog invokes, so the dialog opened in refreshUi is the one shouchangyian's
			// callbacks close.
			PointOut_Dialog dialog1 = new PointOut_Dialog(this, new PointOut_Dialog.refreshUIListener() {

				@Override
				public void refreshUi() {
					showDialog(Activity_binglixiangqingtwo.this, "");
					// DoctorID is read from MyApp.model, so a doctor profile must already be
					// loaded there when this runs.
					String url = MyApp.URL_CollectCase+"&id="+id+"&DoctorID="+MyApp.model.DoctorID;
					shouchangyian(url);
				}
			}, "是否收藏到我的医案库！", R.style.OutpointDialog);
			// Window features must be requested before the dialog's content is set, so this comes
			// before show.
			dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog1.show();		
			break;

		}
	}



	private void shouchangyian(String url) {

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,

				url+"&notimes="+new Date().getTime(), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							String array = json.getString("Results");
							
							// Whatever text the server puts in "Results" is shown as the toast
							// message.
							Toast.makeText(Activity_binglixiangqingtwo.this, array,Toast.LENGTH_SHORT).show();
							shouchang.setFocusable(false);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						closeDialog();
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(Activity_binglixiangqingtwo.this, "收藏失败",Toast.LENGTH_SHORT).show();
						closeDialog();
					}
				}, "Demo_098ace89cefdd");
	}

	
}
