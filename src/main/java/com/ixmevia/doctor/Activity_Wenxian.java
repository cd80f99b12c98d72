/*
 * Shows literature categories fetched from the server and lets the user search literature by
 * keyword. On start a progress dialog opens and httpGetSWenXian loads the categories into proList,
 * which myListAdapter renders; tapping a category opens Activity_WenxianTwo with its id and name.
 * The keyboard's search action calls httpSearchList, which on a non-empty result puts the list in
 * MyApp.wenxianprolist and opens Activity_WenXianSearch to show it. Each request's callbacks close
 * the dialog that its caller opened, and the back key needs two presses within two seconds to exit
 * the app.
 */
package com.ixmevia.doctor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.almelix.bean.seltype;
import com.almelix.bean.wenxianthree;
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
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Wenxian extends BaseActivity {

	private ListView literature_lv;

	private EditText mEditText;
	/**
	 * Time of the last back press that showed the exit hint; it starts at zero, so the first press
	 * always shows the hint.
	 */
	private long mExitTime;
	/**
	 * Category list from the server, shared by the item click handler and myListAdapter; it is
	 * null until the first successful load.
	 */
	private List<seltype> proList;
	private myListAdapter mAdapter;
	private List<wenxianthree> prolist;
	private String[] wenxian = { "本草类", "方书类", "诊法类", "医经类", "伤寒类", "温病类",
			"医案类", "针灸推拿类", "临证指南类", "综合医书类", "养身食疗类", "现代文献", "其他" };
	private BaseAdapter myAdapter = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(Activity_Wenxian.this).inflate(R.layout.literature_item, null);
			TextView tv = (TextView) view.findViewById(R.id.offices_name);
			tv.setText(wenxian[position]);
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
			return wenxian.length;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wenxian);
		AppManager.getAppManager().addActivity(this);
		findView();
		initData();
	}

	private void findView() {
		mEditText = (EditText) findViewById(R.id.wx_key);
		literature_lv = (ListView) findViewById(R.id.literature_lv);
		register();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts MobclickAgent's page session; onPause below reports its end.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initData() {
		showDialog(this, "");
		httpGetSWenXian();
		// Registered before the response arrives; row positions map directly onto proList, which
		// the adapter is built from.
		literature_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				seltype type = proList.get(position);
				Intent intent = new Intent(Activity_Wenxian.this,
						Activity_WenxianTwo.class);
				// Concatenating with an empty string sends TypeID as a String extra.
				intent.putExtra("id", type.TypeID + "");
				intent.putExtra("type", type.typename);
				startActivity(intent);
			}
		});
	}

	private void httpGetSWenXian() {
		String url = MyApp.URL_seltype;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(Activity_Wenxian.this, "连接服务器失败,请稍后再试",
								Toast.LENGTH_SHORT).show();
						closeDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							// The category array sits under the "Results" key; a missing key makes
							// getString throw JSONException, which is printed and still falls
							// through to closeDialog.
							String array = json.getString("Results");
							if (array != null) {
								proList = JsonUtil.deserializeList(array,
										seltype.class);
							}
							if (proList != null && !proList.isEmpty()) {
								// The adapter is created once over proList; a later load only
								// notifies it.
								if (mAdapter == null) {
									mAdapter = new myListAdapter(Activity_Wenxian.this);
									literature_lv.setAdapter(mAdapter);
								} else {
									mAdapter.notifyDataSetChanged();
								}
							} else {
								Toast.makeText(Activity_Wenxian.this, "数据为空,请稍后再试",
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						closeDialog();
					}
				}, "Demo_098ace89cefdd");
	}

	private void register() { 
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only the keyboard's search action is handled; any other action returns false so
				// the default editor handling runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// peekDecorView gives null when the window has no decor yet, and then there is
					// no window token to hide the keyboard from.
					View view = getWindow().peekDecorView();
					if (view != null) {
						InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						inputmanger.hideSoftInputFromWindow(
								view.getWindowToken(), 0);
					}
					String keyword = mEditText.getText().toString().trim();
					if (!keyword.equals("")) {
						showDialog(Activity_Wenxian.this, "");
						String searchUrl = MyApp.URL_Keywordliterature
								+ "&keyword=" + Uri.encode(keyword);
						httpSearchList(searchUrl);
					} else {
						Toast.makeText(Activity_Wenxian.this, "请输入汉字",
								Toast.LENGTH_SHORT).show();
						// For an empty keyword the network is also checked; when offline the
						// action is reported as unhandled, otherwise it falls through and counts
						// as handled.
						if (!MyTools.checkNetWorkStatus(Activity_Wenxian.this)) {
							Toast.makeText(Activity_Wenxian.this, "请检查网络",
									Toast.LENGTH_SHORT).show();
							return handled;
						}
					}

					handled = true;
				}

				return handled;
			}

		});
	}

	private void httpSearchList(String url) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// msg is the library's failure text, shown as is.
						Toast.makeText(Activity_Wenxian.this, msg,
								Toast.LENGTH_SHORT).show();
						closeDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							String array = json.getString("Results");
							if (array != null) {
								prolist = JsonUtil.deserializeList(array,
										wenxianthree.class);
							}
							// An empty result opens nothing and shows no message; only the dialog
							// is closed.
							if (prolist != null && !prolist.isEmpty()) {
								// Handing the list over through this static field lets
								// Activity_WenXianSearch read it without putting it into the
								// intent.
								MyApp.wenxianprolist = prolist;
								Intent intent = new Intent(
										Activity_Wenxian.this,
										Activity_WenXianSearch.class);
								startActivity(intent);
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						closeDialog();
					}
				}, "Demo_098ace89cefdd");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a press at 10000 ms sets mExitTime; a second press at 11500 ms is 1500 ms
			// later, not over 2000, so the app exits, while a press at 12500 ms shows the hint
			// again.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				MyTools.showToast(Activity_Wenxian.this,
						getString(R.string.exit));
				mExitTime = System.currentTimeMillis();
			} else {
				// Analytics data is saved before AppManager.AppExit runs.
				MobclickAgent.onKillProcess(Activity_Wenxian.this);
				AppManager.getAppManager().AppExit(Activity_Wenxian.this);
			}
			// The back key is always consumed here, so the default back handling never finishes
			// this activity.
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	private class myListAdapter extends DataAdapter<seltype> {

		public myListAdapter(Context mContext) {
			// The adapter is given the current proList reference.
			super(mContext, proList);
		}

		@Override
		public int[] getFindViewByIDs() {
			// These are the ids that renderData later reads back from the holder.
			return new int[] { R.id.offices_name, };
		}

		@Override
		public View getLayout(int position, DataViewHolder holder) {
			return getResourceView(R.layout.literature_item);
		}

		@Override
		public void renderData(int position, DataViewHolder vh) {
			seltype type = getItemT(position);
			TextView offices_name = (TextView) vh.getView(R.id.offices_name);
			offices_name.setText(type.typename);
		}

	}

}
