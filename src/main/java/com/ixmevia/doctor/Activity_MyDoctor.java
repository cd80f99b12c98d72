package com.ixmevia.doctor;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.almelix.bean.mydoctor;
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

/**
 * Lists the user's purchase records, one row per record.
 */
public class Activity_MyDoctor extends BaseActivity {
	private ImageView mydoctor_back;
	private ListView mydoctor_lv;
	private List<mydoctor> prolist;
	private MyListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydoctor);
		AppManager.getAppManager().addActivity(this);
		initView();
		initData();
	}

	private void initView() {
		mydoctor_back = (ImageView) findViewById(R.id.mydoctor_back);
		mydoctor_lv = (ListView) findViewById(R.id.mydoctor_lv);
		mydoctor_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		if (!MyTools.checkNetWorkStatus(this)) {
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
		} else {
			showDialog(this, "");
			String myUrl = MyApp.URL_PriDoc + "&DoctorID=" + MyApp.model.DoctorID;
			loadImgList(myUrl);
		}

	}

	private void loadImgList(String url) {
		HttpUtils http = new HttpUtils();
		// The notimes timestamp makes every request URL different, so a cached earlier response is
		// not reused.
		http.send(HttpRequest.HttpMethod.GET, url + "&notimes=" + (new Date().getTime()), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jobj = new JSONObject(responseInfo.result);
					boolean status = jobj.getBoolean("Status");
					if (status) {
						String array = jobj.getString("Results");
						// A literal "[]" result and a false Status both lead to the same "no
						// purchase records" toast.
						if (array == null || array.equals("[]")) {
							Toast.makeText(Activity_MyDoctor.this, "无购买记录", Toast.LENGTH_SHORT).show();

						} else {
							prolist = JsonUtil.deserializeList(array, mydoctor.class);
							if (prolist != null) {
								// The adapter is built once, on the first successful load. Later
								// loads only notify it, and the list view is re-bound each time.
								if (adapter == null) {
									adapter = new MyListAdapter(Activity_MyDoctor.this);
								} else {
									adapter.notifyDataSetChanged();
								}
								mydoctor_lv.setAdapter(adapter);
							}
						}
					} else {
						Toast.makeText(Activity_MyDoctor.this, "无购买记录", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(Activity_MyDoctor.this, "加载数据失败", Toast.LENGTH_SHORT).show();
				}
				closeDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(Activity_MyDoctor.this, msg, Toast.LENGTH_SHORT).show();
				closeDialog();
			}
		}, "Demo_098ace89cefdd");
	}

	private class MyListAdapter extends DataAdapter<mydoctor> {
		public MyListAdapter(Context context) {
			super(context, prolist);
		}

		@Override
		public int[] getFindViewByIDs() {

			// These IDs are the views that vh.getView looks up in renderData, so each ID used
			// there must appear in this list.
			return new int[] { R.id.name, R.id.sex, R.id.age, R.id.careers, R.id.starttime_tv, R.id.endtime_tv, R.id.state_tv, };
		}

		@Override
		public View getLayout(int position, DataViewHolder holder) {
			return getResourceView(R.layout.mydoctor_item);
		}

		@Override
		public void renderData(int position, DataViewHolder vh) {
			mydoctor mydorctor = getItemT(position);
			TextView name = (TextView) vh.getView(R.id.name);
			TextView sex = (TextView) vh.getView(R.id.sex);
			TextView age = (TextView) vh.getView(R.id.age);
			TextView careers = (TextView) vh.getView(R.id.careers);
			TextView starttime_tv = (TextView) vh.getView(R.id.starttime_tv);
			TextView endtime_tv = (TextView) vh.getView(R.id.endtime_tv);
			TextView state_tv = (TextView) vh.getView(R.id.state_tv);
			name.setText(mydorctor.name + "/");
			String sex_ = "";
			// Only "1" and "2" map to a label. Any other value clears the sex view, which a
			// recycled row has filled for its last record.
			if (mydorctor.sex.equals("1")) {
				sex_ = "男";
				sex.setText(sex_ + "/");
			} else if (mydorctor.sex.equals("2")) {
				sex_ = "女";
				sex.setText(sex_ + "/");
			} else {
				sex.setText("");
			}
			// Age is shown in both branches, while careers is filled when it is non-empty and cleared
			// otherwise.
			if (!mydorctor.careers.equals("")) {
				age.setText(mydorctor.Age + "岁" + "/");
				careers.setText(mydorctor.careers);
			} else {
				age.setText(mydorctor.Age + "岁" + "/");
				careers.setText("");
			}
			if (!mydorctor.Createtime.equals("")) {
				// Keeps only the text before the first space, so "A B" is shown as "A".
				starttime_tv.setText(mydorctor.Createtime.split(" ")[0]);
			} else {
				starttime_tv.setText("");
			}
			if (!mydorctor.EndTime.equals("")) {
				endtime_tv.setText(mydorctor.EndTime.split(" ")[0]);
			} else {
				endtime_tv.setText("");
			}
			String state = mydorctor.states;
			// "0" means not yet handled and "1" means handled. Any other value clears the view.
			if (state.equals("0")) {
				state_tv.setText("未处理");
			} else if (state.equals("1")) {
				state_tv.setText("已处理");
			} else {
				state_tv.setText("");
			}
		}
	}

}
