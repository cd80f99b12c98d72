/*
 * Shows the doctor's activity entries in a pull-to-refresh list, fetched page by page from
 * URL_seldy. initData loads page 1. Pulling down resets to page 1, and pulling up asks for the
 * next page; both go through loadImgList, which reads mIsStart to tell which kind of load a reply
 * belongs to. prolist is the list the adapter is built on, and each reply replaces or extends it.
 * current is updated by the scroll listener and restores the scroll position after a pull-up
 * rebuilds the adapter.
 */
package com.ixmevia.doctor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.almelix.bean.seldy;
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

/**
 * 个人中心的动态界面
 */
@SuppressLint("ShowToast")
public class Activity_MyDongTai extends BaseActivity{
	/**
	 * This is the page number sent to the server, starting at 1. A pull-up increments it before
	 * its request, and a failed pull-up decrements it again.
	 */
	private int pageNum=1;
	
	private ListView mListview;
	private PullToRefreshListView mydongtai_lv;
	/**
	 * Holds the index of the first visible row; a pull-up uses it with setSelection after
	 * rebuilding the adapter.
	 */
	private int current;
	private MyListAdapter adapter;
	/**
	 * This list is shared with MyListAdapter, which receives it in its constructor. Whenever
	 * prolist is reassigned, a new adapter is needed for the list view to show the new list.
	 */
	private List<seldy> prolist;
	
	private ImageView mydongtai_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydongtai);
		AppManager.getAppManager().addActivity(this);
		initView();
		initData();
	}
	

	
	

	private void initView() {
		mydongtai_back=(ImageView) findViewById(R.id.mydongtai_back);
		mydongtai_lv=(PullToRefreshListView) findViewById(R.id.mydongtai_lv);
		mListview=mydongtai_lv.getRefreshableView();
		mydongtai_lv.setPullLoadEnabled(true);
		
		mydongtai_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void initData() {
		final String myURL;
		// When offline, the first page is not loaded and neither the refresh listener nor the
		// scroll listener is attached on this visit.
		if(!MyTools.checkNetWorkStatus(this)){
			Toast.makeText(this,"请检查网络", Toast.LENGTH_SHORT).show();
		}else{
			showDialog(this, "");
			myURL=MyApp.URL_seldy+"&Fid="+MyApp.model.DoctorID+"&page="+pageNum;
			loadImgList(myURL);
			mydongtai_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					mIsStart=true;
					pageNum=1;
					String myURL=MyApp.URL_seldy+"&Fid="+MyApp.model.DoctorID+"&page="+pageNum;
					// Clearing and notifying empties the visible list at once. Setting adapter to
					// null makes the reply build a new adapter over the new prolist.
					if (null != prolist)  prolist.clear();
					if (null != adapter) {
						adapter.notifyDataSetChanged();
						adapter = null;
					}
					loadImgList(myURL);
				}
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					mIsStart=false;
					pageNum++;
					String myURL=MyApp.URL_seldy+"&Fid="+MyApp.model.DoctorID+"&page="+pageNum;
					loadImgList(myURL);
				}
			});
			mListview.setOnScrollListener(new myScrollerListenertwo());
			setLastUpdateTime();
		}
	}
	
	/**
	 * This is true for the first load and for a pull-down, and false for a pull-up. loadImgList
	 * uses it to choose between adding to the list and replacing it, and to decide which spinner
	 * to stop.
	 */
	private boolean mIsStart = true;
	/**
	 * Produces month-day hour:minute with two digits each, used for the "last updated" label.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private void setLastUpdateTime() {
		// This is called once in initData, so the label shows when the listeners were set up and
		// is not updated by later refreshes.
		String text = formatDateTime(System.currentTimeMillis());
		mydongtai_lv.setLastUpdatedLabel(text);
	}
	
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	
	/**
	 *  设置adapter数组数据 
	 * @param url 数组地址
	 */
	private void loadImgList(String url){
		new HttpUtils()
				.send(HttpRequest.HttpMethod.GET,url+"&notimes="+new Date().getTime(),
						new RequestCallBack<String>() {
						@Override
						public void onStart() {
							super.onStart();
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONObject jobj;
								try {
									jobj = new JSONObject(responseInfo.result);
									String array=jobj.getString("Results");
									if(jobj.getString("Status").equals("true")){
										// "[]" means no rows for this page. Like a "false" Status,
										// it ends the spinner of the pull that asked, with a message.
										if(array!=null&&!array.equals("[]")){
											if (mIsStart) {
												
												// The page replaces prolist. If adapter is null
												// (first load, or dropped by a pull-down), a new
												// adapter is built over this list; otherwise the
												// existing adapter is notified.
												prolist=JsonUtil.deserializeList(array, seldy.class);
												if (null != prolist) {
													if (null == adapter) {
														adapter = new MyListAdapter(Activity_MyDongTai.this);
														mListview.setAdapter(adapter);
													} else {
														adapter.notifyDataSetChanged();//刷新数组
													}
												}
												mydongtai_lv.onPullDownRefreshComplete();//停止下拉刷新
											}else{
												// A pull-up appends the page to prolist, or adopts
												// it as prolist when none exists. It then builds a
												// new adapter and calls setSelection(current) so the
												// row the user was viewing stays on screen.
												List<seldy> templist=JsonUtil.deserializeList(array, seldy.class);
												if(templist.isEmpty()){Toast.makeText(Activity_MyDongTai.this, "无更多数据", Toast.LENGTH_SHORT).show();}
												else if(null==prolist){prolist=templist;}
												else{prolist.addAll(templist);}
												if(null!=prolist){
													adapter=new MyListAdapter(Activity_MyDongTai.this);
													mListview.setAdapter(adapter);
													mListview.setSelection(current);
												}
												mydongtai_lv.onPullUpRefreshComplete();
											}
										}else{
											Toast.makeText(Activity_MyDongTai.this, "没有更多数据", Toast.LENGTH_SHORT).show();
											if(mIsStart) mydongtai_lv.onPullDownRefreshComplete(); else mydongtai_lv.onPullUpRefreshComplete();
										}
									}else if(jobj.getString("Status").equals("false")){
										Toast.makeText(Activity_MyDongTai.this, "没有更多数据", Toast.LENGTH_SHORT).show();
										if(mIsStart) mydongtai_lv.onPullDownRefreshComplete(); else mydongtai_lv.onPullUpRefreshComplete();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(Activity_MyDongTai.this, "加载数据失败", Toast.LENGTH_SHORT).show();
									if(mIsStart) mydongtai_lv.onPullDownRefreshComplete(); else mydongtai_lv.onPullUpRefreshComplete();
								}
								// Runs after every success path, including the JSON error path, so
								// the dialog opened by initData is closed once the first reply
								// arrives.
								closeDialog();
						}
		
						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(Activity_MyDongTai.this, "连接服务器失败!请稍后再试", Toast.LENGTH_SHORT).show();
							// A failed pull-up gives its page back, so the next pull-up asks for it again.
							if(mIsStart) mydongtai_lv.onPullDownRefreshComplete(); else {mydongtai_lv.onPullUpRefreshComplete(); pageNum--;}
							closeDialog();
						}
					},"Demo_098ace89cefdd");
	}
	
	
	/**
	 * Builds each row from dongtai_item, filling the content and time views from the seldy at that
	 * position in prolist.
	 */
	private class MyListAdapter extends DataAdapter<seldy>
	{
			public MyListAdapter(Context c) {
				super(c,prolist);
			}
			@Override
			public int[] getFindViewByIDs() {
				return new int[] { R.id.dongtai_content,R.id.dongtai_scroe,R.id.dongtai_time};
			}
			@Override
			public View getLayout(int arg0, DataViewHolder arg1) {
				return getResourceView(R.layout.dongtai_item);
			}
			@Override
			public void renderData(int position, DataViewHolder vh) {
				seldy p=getItemT(position);
				TextView dongtai_content=(TextView) vh.getView(R.id.dongtai_content);
				TextView dongtai_scroe=(TextView) vh.getView(R.id.dongtai_scroe);
				TextView dongtai_time=(TextView) vh.getView(R.id.dongtai_time);
				dongtai_content.setText(p.content);
				dongtai_time.setText(p.Createtime);
			}
	}
	
	
	private class myScrollerListenertwo implements AbsListView.OnScrollListener
	{
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
					// The two visibleItemCount terms cancel, so current equals firstVisibleItem.
					// For example, with row 12 at the top, current is 12, and the next pull-up
					// returns the list to row 12.
					current=firstVisibleItem+visibleItemCount-visibleItemCount;
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {}
	}
}
