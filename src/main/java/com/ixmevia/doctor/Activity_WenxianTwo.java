/*
 * Shows a paged list of document types for the category id passed in the launching Intent, and
 * uses its "type" extra as the title. initData builds the first page URL from id and pageNum and
 * calls loadImgList. Pulling up from the list bottom rebuilds the URL with the current pageNum and
 * calls loadImgList again. loadImgList appends each page's parsed items to prolist, which the
 * adapter reads directly, and tapping a row opens Activity_WenxianThree for that entry. The scroll
 * listener records the first visible position in current so the list can be returned there after a
 * new adapter is set.
 */
package com.ixmevia.doctor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.almelix.bean.wenxiantype;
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
import com.almelix.tools.MyTools;
import com.almelix.url.MyApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二级文献
 * 
 */
public class Activity_WenxianTwo extends BaseActivity {
	private ImageView wenxiantwo_back;
	private TextView book_name_tv;
	private ListView mListview;
	private myListAdapter adapter;
	/**
	 * Shared backing list: loadImgList appends to it, myListAdapter is built over it, and the
	 * click listener indexes it by row position, so rows and entries stay in the same order.
	 */
	private List<wenxiantype> prolist;
	private String url;
	private PullToRefreshListView book_name_lv;
	/**
	 * Row position saved by the scroll listener and reapplied with setSelection after a page load,
	 * so the view does not jump back to the top when a new adapter is set.
	 */
	private int current;
	private String id;
	/**
	 * Next page to request, starting at 1; it is raised only when a response builds a new adapter,
	 * e.g. the first load asks for page 1 and the next pull-up asks for page 2.
	 */
	private int pageNum = 1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wenxiantwo);
		AppManager.getAppManager().addActivity(this);
		initView();
		initData();
	}

	private void initView() {
		wenxiantwo_back = (ImageView) findViewById(R.id.wenxiantwo_back);
		book_name_tv = (TextView) findViewById(R.id.book_name_tv);
		book_name_lv = (PullToRefreshListView) findViewById(R.id.book_name_lv);
		// The pull-to-refresh wrapper holds a plain ListView; the click and scroll listeners and
		// the adapter go on that inner view.
		mListview = book_name_lv.getRefreshableView();
		prolist = new ArrayList<wenxiantype>();
		wenxiantwo_back.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		initListView();
	}

	private void initListView() {
		book_name_lv.setPullLoadEnabled(true);
		// Only pull-up loading is enabled, so the empty onPullDownToRefresh below is not reached
		// through a gesture.
		book_name_lv.setPullRefreshEnabled(false);
		mListview.setOnItemClickListener(new myItemClicklistener());
		mListview.setOnScrollListener(new myScrollerListener());
		book_name_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				url = MyApp.URL_ChaWenXian + "&typeid=" + id + "&page=" + pageNum;
				// Dropping the adapter makes the response handler build a fresh one, and that is
				// the branch that advances pageNum, restores the scroll position and ends the
				// pull-up indicator.
				if (adapter != null) {
					adapter = null;
				}
				Log.i("test", url);
				loadImgList(url);
			}

		});
	}

	private void initData() {
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		String name = intent.getStringExtra("type");
		if (name != null) {
			book_name_tv.setText(name);
		}
		// With no network nothing is requested, so the list stays empty and no loading dialog is
		// shown.
		if (!MyTools.checkNetWorkStatus(this)) {
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
		} else {

			url = MyApp.URL_ChaWenXian + "&typeid=" + id + "&page=" + pageNum;
			showDialog(this, "");
			loadImgList(url);
		}
	}

	/**
	 * 获取文章列表
	 * 
	 * @param url
	 */
	private void loadImgList(String url) {
		HttpUtils hu = new HttpUtils();
		hu.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jobj = new JSONObject(responseInfo.result);
					// Results holds a JSON array as text; getString throws JSONException if the
					// key is absent, which sends control to the catch below.
					String array = jobj.getString("Results");
					if (array != null) {
						List<wenxiantype> templist = JsonUtil.deserializeList(
								array, wenxiantype.class);
						// An empty page only shows a notice; the code below still runs, so pageNum
						// still advances.
						if (templist.isEmpty()) {
							Toast.makeText(Activity_WenxianTwo.this, "无更多数据",
									Toast.LENGTH_SHORT).show();
						}
						prolist.addAll(templist);
					}
					if (prolist != null) {
						if (adapter == null) {
							adapter = new myListAdapter(Activity_WenxianTwo.this);
							mListview.setAdapter(adapter);
							closeDialog();
							pageNum++;
							// Setting a new adapter resets the scroll, so the position saved in
							// current is restored here.
							mListview.setSelection(current);
							book_name_lv.onPullUpRefreshComplete();
						} else {
							adapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					closeDialog();
					book_name_lv.onPullUpRefreshComplete();
				}
			}

			public void onFailure(HttpException error, String msg) {
				Toast.makeText(Activity_WenxianTwo.this, "连接服务器失败!请稍后再试",
						Toast.LENGTH_SHORT).show();
				closeDialog();
				book_name_lv.onPullUpRefreshComplete();
			}
		}, "YOUR_APP_KEY");

	}

	/**
	 * 监听item点击事件
	 * 
	 */

	private class myItemClicklistener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// arg2 is the tapped row position and is used directly as the index into prolist.
			wenxiantype type = prolist.get(arg2);
			Intent intent = new Intent(Activity_WenxianTwo.this,
					Activity_WenxianThree.class);
			intent.putExtra("name", type.liname);
			// Typeid is turned into text by concatenation, so the id extra is put as a String.
			intent.putExtra("id", type.Typeid + "");
			startActivity(intent);
		}

	}

	/**
	 * Built over prolist itself, so whatever is appended to prolist is what the rows show.
	 */
	private class myListAdapter extends DataAdapter<wenxiantype> {
		public myListAdapter(Context c) {
			super(c, prolist);
		}

		public int[] getFindViewByIDs() {
			return new int[] { R.id.offices_name };
		}

		public View getLayout(int arg0, DataViewHolder arg1) {
			return this.getResourceView(R.layout.literature_item);
		}

		public void renderData(int position, DataViewHolder vh) {
			wenxiantype hz = this.getItemT(position);
			TextView offices_name = (TextView) vh.getView(R.id.offices_name);
			offices_name.setText(hz.liname);

		}

	}

	private class myScrollerListener implements AbsListView.OnScrollListener {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			Log.i("Activity_WenxianTwo", "firstVisibleItem" + firstVisibleItem);
			Log.i("Activity_WenxianTwo", "visibleItemCount" + visibleItemCount);
			Log.i("Activity_WenxianTwo", "totalItemCount" + totalItemCount);
			// The visible count is added and then subtracted, so current ends up equal to
			// firstVisibleItem.
			current = firstVisibleItem + visibleItemCount - visibleItemCount;

		}
	}

}
