/*
 * Shows the literature items under one parent id, loaded a page at a time, and offers each item
 * for download. initData reads the "id" and "name" extras, loads the first page and enables only
 * pull-up loading; each response's items are appended to prolist, the list shared with
 * myListAdapter and the click handler. The adapter field, pageNum and current work together: a
 * pull-up drops the adapter so the reply builds a new one, advances pageNum and restores the
 * scroll position recorded by the scroll listener. Tapping an item asks for confirmation and then
 * downloads it as a pdf from MyApp.URL_GBase plus its addres.
 */
package com.ixmevia.doctor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.almelix.bean.wenxianthree;
import com.almelix.fengbase.HttpUtils;
import com.almelix.fengbase.adapter.DataAdapter;
import com.almelix.fengbase.adapter.DataViewHolder;
import com.almelix.fengbase.exception.HttpException;
import com.almelix.fengbase.http.ResponseInfo;
import com.almelix.fengbase.http.callback.RequestCallBack;
import com.almelix.fengbase.http.client.HttpRequest;
import com.almelix.fengbase.util.JsonUtil;
import com.almelix.pulltorefresh.PullToRefreshBase;
import com.almelix.pulltorefresh.PullToRefreshListView;
import com.almelix.tools.AppManager;
import com.almelix.tools.FileManager;
import com.almelix.tools.MyTools;
import com.almelix.url.MyApp;
import com.almelix.view.PointOut_Dialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_WenxianThree extends BaseActivity {
	private static String TAG = "Activity_WenxianThree";
	private PullToRefreshListView putorefresh_lv;
	private String id;
	/**
	 * Created in onCreate and only appended to, so it grows by one page per successful load and is
	 * never null.
	 */
	private List<wenxianthree> prolist;
	private myListAdapter adapter;
	private String url;
	private ListView mListview;
	private TextView book_name_tv;
	private ImageView wenxianthree_back;
	/**
	 * Next page to request. It starts at 1 and goes up after each reply handled in the
	 * adapter-creation branch, so the first pull-up asks for page 2.
	 */
	private int pageNum = 1;
	/**
	 * Row index to reselect after a new adapter is attached; it is updated on every scroll event.
	 */
	private int current;
	private String type = "pdf";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wenxianthree);
		AppManager.getAppManager().addActivity(this);
		prolist = new ArrayList<wenxianthree>();
		putorefresh_lv = (PullToRefreshListView) findViewById(R.id.putorefresh_lv);
		book_name_tv = (TextView) findViewById(R.id.book_name_tv);
		wenxianthree_back = (ImageView) findViewById(R.id.wenxianthree_back);
		mListview = putorefresh_lv.getRefreshableView();
		wenxianthree_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		String name = intent.getStringExtra("name");
		id = intent.getStringExtra("id");
		book_name_tv.setText(name);
		putorefresh_lv.setPullLoadEnabled(true);
		// Only pull-up loading is turned on, and the pull-down callback below is left empty.
		putorefresh_lv.setPullRefreshEnabled(false);
		mListview.setOnItemClickListener(new myItemClicklistener());
		mListview.setOnScrollListener(new myScrollerListener());
		// Every page comes from URL_ChaZhang, keyed by Fid and page.
		url = MyApp.URL_ChaZhang + "&Fid=" + id + "&page=" + pageNum;
		// When offline only a toast is shown: nothing is loaded and no refresh listener is
		// attached.
		if (!MyTools.checkNetWorkStatus(Activity_WenxianThree.this)) {
			Toast.makeText(Activity_WenxianThree.this, "请检查网络",
					Toast.LENGTH_SHORT).show();
		} else {
			showDialog(this, "");
			loadImgList(url);
			putorefresh_lv
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// The URL is rebuilt from the current pageNum; once page 1 has loaded,
							// pageNum is 2 here and the request ends in "&page=2".
							url = MyApp.URL_ChaZhang + "&Fid=" + id
									+ "&page=" + pageNum;
							if (adapter != null) {
								adapter = null;
							}
							loadImgList(url);
						}
					});
		}
	}

	private void loadImgList(String url) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							String array = json.getString("Results");
							if (array != null) {
								List<wenxianthree> templist = JsonUtil
										.deserializeList(array,
												wenxianthree.class);
								// An empty page shows a no-more-data toast and closes the dialog
								// but adds nothing; control still goes on into the adapter branch
								// below.
								if (templist.isEmpty()) {
									Toast.makeText(
											Activity_WenxianThree.this,
											"无更多数据",
											Toast.LENGTH_SHORT).show();
									closeDialog();
								} else {
									prolist.addAll(templist);
								}
							}
							// prolist was created in onCreate, so this check always passes.
							if (prolist != null) {
								if (adapter == null) {
									adapter = new myListAdapter(
											Activity_WenxianThree.this);
									mListview.setAdapter(adapter);
									closeDialog();
									// On a parsed page, pageNum and onPullUpRefreshComplete only run in
									// this branch, which is why a pull-up first clears the adapter.
									pageNum++;
									// current equals firstVisibleItem, so after the new adapter
									// resets the list it returns to the row that was at the top
									// before the pull-up.
									mListview.setSelection(current);
									putorefresh_lv.onPullUpRefreshComplete();
								} else {
									adapter.notifyDataSetChanged();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							closeDialog();
							// The pull-up indicator is also reset on a parse error and on failure,
							// and pageNum is not advanced, so the next pull-up requests the same
							// page again.
							putorefresh_lv.onPullUpRefreshComplete();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(Activity_WenxianThree.this, "连接服务器失败!请稍后再试",
								Toast.LENGTH_SHORT).show();
						closeDialog();
						putorefresh_lv.onPullUpRefreshComplete();
					}
				}, "Demo_098ace89cefdd");
	}

	private class myItemClicklistener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The row position indexes prolist directly because the adapter is built over that
			// same list.
			wenxianthree wenxian = prolist.get(position);
			showDialog(wenxian.title, position);
			}
	}

	private class myScrollerListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			Log.i("Activity_WenxianTwo", "firstVisibleItem" + firstVisibleItem);// 当前屏幕开始的第一个可见项的索引
			Log.i("Activity_WenxianTwo", "visibleItemCount" + visibleItemCount);// 当前屏幕可见的项数
			Log.i("Activity_WenxianTwo", "totalItemCount" + totalItemCount);// 总的项数
			// Adding and then subtracting visibleItemCount leaves firstVisibleItem: with 12 and 8
			// the result is 12 + 8 - 8 = 12.
			current = firstVisibleItem + visibleItemCount - visibleItemCount;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	}

	private class myListAdapter extends DataAdapter<wenxianthree> {

		public myListAdapter(Context mContext) {
			super(mContext, prolist);
		}

		@Override
		public int[] getFindViewByIDs() {
			return new int[] { R.id.wenxian_name, R.id.dowland_wenxian };
		}

		@Override
		public View getLayout(int position, DataViewHolder holder) {
			return getResourceView(R.layout.wenxianthree);
		}

		@Override
		public void renderData(int position, DataViewHolder vh) {
			wenxianthree hz = getItemT(position);
			TextView offices_name = (TextView) vh.getView(R.id.wenxian_name);
			offices_name.setText(hz.title);
		}

	}
	private void showDialog(String title ,final int position){
		PointOut_Dialog dialog = new PointOut_Dialog(Activity_WenxianThree.this, new PointOut_Dialog.refreshUIListener() {
			@Override
			public void refreshUi() {
				// The item is read by the captured position at confirm time; because prolist is
				// only appended to, that position still names the same item.
				wenxianthree wenxian = prolist.get(position);
				// The saved file name is the title plus ".pdf", such as "Herbs.pdf"; the type is
				// also passed to FileManager.getFile as its last argument.
				FileManager.getFile(Activity_WenxianThree.this, MyApp.URL_GBase+wenxian.addres, title+"."+type, type);
			}
		},"是否下载"+title+"?", R.style.OutpointDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
	}
}
