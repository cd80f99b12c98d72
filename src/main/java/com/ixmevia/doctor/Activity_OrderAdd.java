/*
 * Shows a paged, pull-to-refresh list of type-4 records for the current doctor. pageNum and
 * mIsStart are shared between the refresh listener and the HTTP callback. Pull-down resets to page
 * 1 and replaces prolist, while pull-up moves to the next page and appends to it. The callback
 * reads mIsStart to choose between replacing and appending and to decide which refresh indicator
 * to complete. The scroll listener keeps current updated, so that after an append the list jumps
 * back near where the user was.
 */
package com.ixmevia.doctor;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.almelix.bean.addorder;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_OrderAdd extends BaseActivity{
	private PullToRefreshListView orderadd_lv;
	private ListView mListView;
	private ImageView orderadd_back;

	/**
	 * List position restored after a pull-up append, updated on every scroll by
	 * myScrollerListenertwo.
	 */
	private int current;
	/**
	 * Pages start at 1. Pull-down resets this to 1, pull-up adds 1 before it sends the request,
	 * and a failed pull-up subtracts 1 again.
	 */
	private int pageNum=1;
	/**
	 * Formats the last-updated label as month-day and hour:minute.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * True means replace the list and complete a pull-down, false means append and complete a
	 * pull-up; the first load relies on the true default.
	 */
	private boolean mIsStart = true;
	private List<addorder> prolist;
	private MyListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderadd);
		AppManager.getAppManager().addActivity(this);
		initView();
		initData(); 
		// The refresh listeners are attached after the first request is sent; the response arrives
		// through an asynchronous callback.
		initListView();
	}

	private void initView() {
		orderadd_lv=(PullToRefreshListView) findViewById(R.id.orderadd_lv);
		mListView=orderadd_lv.getRefreshableView();
		orderadd_back=(ImageView) findViewById(R.id.orderadd_back);
		orderadd_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		// For page 1 this gives the base followed by "&type=4&Doctorid=<id>&Page=1".
		String url=MyApp.URL_unFinish+"&type=4"+ "&Doctorid="+MyApp.model.DoctorID +"&Page="+pageNum;
		// Offline, only a toast appears and no request is sent, so no refresh indicator is
		// involved.
		if (MyTools.checkNetWorkStatus(this)==false) {
			Toast.makeText(Activity_OrderAdd.this, "请检查网络", Toast.LENGTH_SHORT).show();
		} else{
			loadImgList(url);
		}
	}
	
	private void initListView() {
		// Enables the pull-up gesture that triggers onPullUpToRefresh and loads the next page.
		orderadd_lv.setPullLoadEnabled(true);
		mListView.setOnScrollListener(new myScrollerListenertwo());
		orderadd_lv
			.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					mIsStart = true;
					pageNum=1;
					// The list is cleared and the old adapter is notified, so the rows vanish
					// before the new page arrives. With adapter set to null, the next successful
					// response builds and sets a fresh adapter.
					if(prolist !=null && !prolist.isEmpty()){
						prolist.clear();
					}
					if(adapter != null){
						adapter.notifyDataSetChanged();
						adapter=null;
					}
					String url = MyApp.URL_unFinish+"&type=4" + "&Doctorid="+MyApp.model.DoctorID +"&Page="+pageNum;
					loadImgList(url);
				}
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					mIsStart = false;
					// The page is advanced before the request; onFailure rolls it back.
					pageNum+=1;
					String url = MyApp.URL_unFinish+"&type=4" + "&Doctorid="+MyApp.model.DoctorID +"&Page="+pageNum;
					loadImgList(url);
				}
			});
		// The label is set once at setup and is not refreshed after later loads.
		setLastUpdateTime();
	}
	
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		orderadd_lv.setLastUpdatedLabel(text);
	}
	private String formatDateTime(long time) {
		// A zero time gives an empty label instead of a formatted date.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}
	 
	private void loadImgList(String url) { 
		HttpUtils http = new HttpUtils();
		// the timestamp keeps the response from being served from a cache
		http.send(HttpRequest.HttpMethod.GET,	url+"&notimes="+new Date().getTime(),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject object=new JSONObject(responseInfo.result);
							String array=object.getString("Results");
							if (array != null && !array.equals("[]")) {
								if(mIsStart){
									prolist = JsonUtil.deserializeList(array, addorder.class);
									// A null or empty first page sets no adapter but still
									// completes the pull-down.
									if (prolist != null&&!prolist.isEmpty()) {
										if (adapter == null) {
											adapter = new MyListAdapter(Activity_OrderAdd.this);
											mListView.setAdapter(adapter);
										}else {
											adapter.notifyDataSetChanged();
										}
									}
									orderadd_lv.onPullDownRefreshComplete();
				 
								}else{
									// Append path: an empty page only shows "no more data", and a
									// non-empty page is added to prolist (or becomes it, when no
									// page has loaded yet).
									List<addorder> templist = JsonUtil.deserializeList(array, addorder.class); 
									if(templist.isEmpty()){
										Toast.makeText(Activity_OrderAdd.this, "无更多数据", Toast.LENGTH_SHORT).show();
									}else if(prolist == null){
										prolist = templist;
									}else{
										prolist.addAll(templist);
									}
									// A new adapter is built and set after every append, then the
									// selection jumps to current; for example, if current is 8 the
									// list scrolls to row 8.
									if (prolist != null) { 
										adapter = new MyListAdapter(Activity_OrderAdd.this);
										mListView.setAdapter(adapter);
										mListView.setSelection(current);
									}
									orderadd_lv.onPullUpRefreshComplete();
				 
								}
							} else { 
								// An array printed as "[]" shows a toast and completes whichever
								// refresh is active; pageNum is left as it is here.
								Toast.makeText(Activity_OrderAdd.this, "无购买记录", Toast.LENGTH_SHORT).show();
								if(mIsStart) orderadd_lv.onPullDownRefreshComplete(); else orderadd_lv.onPullUpRefreshComplete();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(Activity_OrderAdd.this, "加载数据失败", Toast.LENGTH_SHORT).show();
							if(mIsStart) orderadd_lv.onPullDownRefreshComplete(); else orderadd_lv.onPullUpRefreshComplete();
						}
						// Reached after every parse path, including caught exceptions.
						closeDialog();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(Activity_OrderAdd.this, "连接服务器失败!请稍后再试", Toast.LENGTH_SHORT).show();
						// A failed pull-up gives its page back, so the next pull-up asks for it again.
						if(mIsStart) orderadd_lv.onPullDownRefreshComplete(); else {orderadd_lv.onPullUpRefreshComplete(); pageNum--;}
						closeDialog();
					}
				},"YOUR_API_KEY");
	}
	
	/**
	 * Binds addorder records to rows from addorder_item, using the six view IDs from
	 * getFindViewByIDs.
	 */
	private class MyListAdapter extends DataAdapter<addorder> {
		public MyListAdapter(Context context) {
			super(context, prolist);
		}

		public int[] getFindViewByIDs() {
			return new int[] { R.id.name, R.id.sex, R.id.age, R.id.careers,R.id.ordertime_tv,R.id.state_tv};
		}

		public View getLayout(int position, DataViewHolder vh) {
			return getResourceView(R.layout.addorder_item);
		}

		public void renderData(int position, DataViewHolder vh) {
			addorder p = getItemT(position);
			TextView name = vh.getView(R.id.name);
			TextView sex = vh.getView(R.id.sex);
			TextView age = vh.getView(R.id.age);
			TextView careers = vh.getView(R.id.careers);
			TextView state_tv = vh.getView(R.id.state_tv);
			TextView ordertime_tv = vh.getView(R.id.ordertime_tv);

			name.setText(p.name+"/");
			// Only "1" and "2" have a sex label; any other value clears the field (a recycled row
			// keeps the last record's texts).
			if (p.sex.equals("1")) {
				sex.setText("男"+"/");
			}else if (p.sex.equals("2")) {
				sex.setText("女"+"/");
			}else {
				sex.setText("");
			}
			// With no career the age is shown without a trailing "/", and the careers view is
			// cleared.
			if (p.careers.equals("")) {
				age.setText(p.age+"岁");
				careers.setText("");
			}else{
				age.setText(p.age+"岁"+"/");
				careers.setText(p.careers);
			}

			// An empty order time clears the view so a recycled row does not show an older value.
			String ordertime=p.Ordertime;
			if (!ordertime.equals("")) { 
				ordertime_tv.setText(ordertime);				
			}else {
				ordertime_tv.setText("");
			}
			// Only "0" and "1" have a state label; any other value clears it.
			if (p.state.equals("0")) {
				state_tv.setText("未处理");
			}else if (p.state.equals("1")) { 
				state_tv.setText("已处理");
			}else {
				state_tv.setText("");
			}
		}
	} 
	/**
	 * Records a position on each scroll for the append path to restore.
	 */
	private class myScrollerListenertwo implements AbsListView.OnScrollListener{
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			Log.i("Activity_WenxianTwo", "firstVisibleItem"+firstVisibleItem);
			Log.i("Activity_WenxianTwo", "visibleItemCount"+visibleItemCount);
			Log.i("Activity_WenxianTwo", "totalItemCount"+totalItemCount);
			// The visibleItemCount terms cancel, so this equals firstVisibleItem + 1; for example,
			// a first visible item of 7 gives 8.
			current = firstVisibleItem+visibleItemCount-visibleItemCount+1; 
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	}
}
