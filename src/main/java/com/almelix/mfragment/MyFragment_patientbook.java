/*
 * Shows a paged, pull-to-refresh list of case records for one user, fetched as JSON over HTTP GET.
 * The host must call setUid before the view is created, because initView builds the first page URL
 * from Uid and the optional content filter and starts that load behind a progress dialog.
 * Pull-down resets to page 1 and replaces proList, while pull-up requests the next page and
 * appends it. mIsStart tells the shared loadImgList callback which of the two it is handling. An
 * inner adapter renders proList, and tapping a row or its image grid opens a detail screen with
 * the record's Id.
 */
package com.almelix.mfragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.almelix.adapter.PatientBook_GridView_Adapter;
import com.almelix.bean.selcaseh;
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
import com.almelix.tools.MyTools;
import com.almelix.url.MyApp;
import com.almelix.view.My_GridView;
import com.almelix.view.ProgressDialogFragment;
import com.ixmevia.doctor.Activity_BingLixiangqing;
import com.ixmevia.doctor.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment_patientbook extends Fragment {

	private PullToRefreshListView lv_patientbook;
	private ListView myListView;
	private myBaseAdapter adapter;

	// 全局ProgressDialog.
	private ProgressDialogFragment dialogFragment;
	/**
	 * Holds the parsed records: a pull-down replaces it with a new list, and a pull-up appends to
	 * it in place. It is also the list passed to each new adapter.
	 */
	private List<selcaseh> proList;// 数据来源Adapter-List
	/**
	 * The 1-based page currently shown last. A pull-down resets it to 1, and a pull-up raises it
	 * by one.
	 */
	private int pageNum = 1;// 开始页数
	private String My_Url;
	/**
	 * True while the pending request came from the first load or a pull-down, false for a pull-up.
	 * onSuccess, onFailure and complete() branch on it.
	 */
	private boolean mIsStart = true;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	private String Uid;
	/**
	 * Optional TypeCome filter. When it is empty, initView leaves the TypeCome parameter out of
	 * the first URL.
	 */
	private String content="";
	Context context;
	/**
	 * Press time shared by every ItemOnTouch instance, so only the latest ACTION_DOWN counts.
	 */
	long mDownTime=0l;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Stored before the view exists because initView and the callbacks use it for network
		// checks and toasts.
		context = getActivity();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_patientbook, container, false);

		initView(view);
		initData();
		return view;
	}
	/**
	 * Must run before onCreateView, since Uid and content are read only when URLs are built.
	 */
	public void setUid(String Uid,String content) {
		this.Uid = Uid;
		this.content = content;
	}
	public void setUid(String Uid) {
		this.Uid = Uid;
	}
	private void initView(View view) {
		lv_patientbook = (PullToRefreshListView) view
				.findViewById(R.id.lv_patientbook);

		myListView = lv_patientbook.getRefreshableView();
		lv_patientbook.setPullLoadEnabled(true);
		// 加载进度条
		dialogFragment = ProgressDialogFragment.getInstance();

		if (MyTools.checkNetWorkStatus(context)) {
			// With no filter the first URL carries only Uid and page, for example page=1.
			if(content.equals("")){
				My_Url = MyApp.URL_selcaseh + "&Uid=" + Uid
						+ "&page=" + pageNum + "";
			}else{
				My_Url = MyApp.URL_selcaseh + "&Uid=" + Uid
						+ "&page=" + pageNum + "&TypeCome="+content;
			}
			// The dialog is dismissed in both onSuccess and onFailure of the request started next.
			dialogFragment.show(getFragmentManager(),
					"MyFragment_patientbook");
			// If the network is down, no request starts and the list stays empty until a
			// pull-down.
			loadImgList(My_Url);
		} else {
			Toast.makeText(context, "请检查网络", 500).show();

		}

	}

	private void initData() {
		lv_patientbook
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新
						mIsStart = true;
						// A pull-down always restarts from the first page, whatever pages were
						// appended before.
						pageNum = 1;
						String My_Url = MyApp.URL_selcaseh + "&Uid=" + Uid
								+ "&page=" + pageNum + "&TypeCome="+content;
						if (proList != null) {
							proList.clear();
						}
						if (adapter != null) {
							adapter.notifyDataSetChanged();
							// Clearing the adapter makes onSuccess build a new one around the
							// newly parsed list instead of notifying the old one.
							adapter = null;
						}
						if (MyTools.checkNetWorkStatus(context)) {
							loadImgList(My_Url);
						} else {
							Toast.makeText(context, "请检查网络", 500).show();
							lv_patientbook.onPullDownRefreshComplete();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉刷新
						mIsStart = false;
						// The page number is advanced before the request. A failed or offline load
						// rolls it back.
						pageNum++;

						if (MyTools.checkNetWorkStatus(context)) {
							String My_Url = MyApp.URL_selcaseh + "&Uid=" + Uid
									+ "&page=" + pageNum + "&TypeCome="+content;
							loadImgList(My_Url);
						} else {
							Toast.makeText(context, "请检查网络", 500).show();
							// Undoes the increment above so the next pull-up asks for the same
							// page again.
							pageNum--;
							lv_patientbook.onPullUpRefreshComplete();
						}

					}
				});
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The click position is used directly as an index into proList.
				selcaseh caseh = proList.get(position);
				Intent intent = new Intent(
						MyFragment_patientbook.this.getActivity(),
						Activity_BingLixiangqing.class);
				intent.putExtra("id", caseh.Id);
				// Opens the detail screen, passing the record's Id under the key "id".
				startActivityForResult(intent, 0);
			}

		});
		myListView.setOnScrollListener(new myScrollerListenertwo());
		setLastUpdateTime();
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		lv_patientbook.setLastUpdatedLabel(text);
	}

	/**
	 * A time of 0 gives an empty label. Otherwise the pattern yields month-day hour:minute, such
	 * as "03-15 14:05".
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	private void loadImgList(String url) {

		HttpUtils http = new HttpUtils();
		// The appended millisecond timestamp makes every request URL differ, even for the same
		// page.
		http.send(HttpRequest.HttpMethod.GET, url + "&notimes=" + new Date().getTime(),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject jobj;
						try {
							jobj = new JSONObject(responseInfo.result);
							String array = jobj.getString("Results");
							// Status "false" is shown as "no more data" and ends the pull that asked.
							if (jobj.getString("Status").equals("true")) {
								if (array != null) {
									// The first load and pull-downs replace the whole list.
									// Pull-ups go to the append branch below.
									if (mIsStart) {
										proList = JsonUtil.deserializeList(
												array, selcaseh.class);

										if (proList != null) {
											// An adapter is created only when none exists, as
											// after initView or a pull-down that cleared it.
											if (adapter == null) {
												adapter = new myBaseAdapter(
														context);
												myListView.setAdapter(adapter);
											} else {
												adapter.notifyDataSetChanged();

											}
										}
										// 完成下拉刷新
										lv_patientbook.onPullDownRefreshComplete();

									} else {
										List<selcaseh> templist = JsonUtil
												.deserializeList(
														array,
														selcaseh.class);
										// An empty page leaves proList unchanged and only shows
										// the no-more-data toast.
										if (templist.isEmpty()) {
											Toast.makeText(context, "无更多数据",
													Toast.LENGTH_SHORT).show();
										} else if (proList != null) {
											proList.addAll(templist);
										}
										if (proList != null) {

											// The adapter is rebuilt after appending, which resets
											// scrolling. The next line scrolls back to the row
											// saved by the scroll listener.
											adapter = new myBaseAdapter(
													context);
											myListView.setAdapter(adapter);
											myListView.setSelection(current);
										}
										// 完成上拉刷新
										lv_patientbook
												.onPullUpRefreshComplete();

									}
								}
							} else if (jobj.getString("Status").equals("false")) {
								Toast.makeText(context,
										"没有更多数据", Toast.LENGTH_SHORT).show();
								// 完成刷新
								complete();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							complete();
						}
								
								// Reached after a success or a JSONException, so the dialog closes
								// whichever status the server returned.
								dialogFragment.dismiss();
					}

					
					@Override
					public void onFailure(HttpException error,
							String msg) {
						Toast.makeText(context, "加载数据失败" + msg,
								Toast.LENGTH_SHORT).show();
						dialogFragment.dismiss();
						// Only a pull-up advanced pageNum, so only a pull-up rolls it back. A
						// failed pull-down stays on page 1.
						if (!mIsStart) {
							pageNum--;
						}
						complete();
					}
				}, "Demo_098ace89cefdd");

	}

	/** Ends the pull that asked for the page: pull-down (mIsStart) or pull-up. */
	private void complete() {
		if (mIsStart) {
			lv_patientbook.onPullDownRefreshComplete();
		} else {
			lv_patientbook.onPullUpRefreshComplete();
		}
	}
	 /**
	  * Lets a tap on a row's image grid open the same detail screen as a row click, keyed by the
	  * record Id given at construction.
	  */
	 class ItemOnTouch implements View.OnTouchListener {

		int Id;

		public ItemOnTouch(int id) {
			this.Id = id;
		}

		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {

			switch (arg1.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownTime = 0;
				 mDownTime = System.currentTimeMillis();
				break;
			case MotionEvent.ACTION_UP:
				// A press released within 1500 ms counts as a tap. Longer presses open nothing.
				if (System.currentTimeMillis() - mDownTime < 1500) {
					Intent mIntent = new Intent(
							MyFragment_patientbook.this.getActivity(),
							Activity_BingLixiangqing.class);
					mIntent.putExtra("id", Id);
					startActivity(mIntent);
				}
				break;
			}
			// Returning false leaves the event unconsumed, so the grid still gets its normal touch
			// handling.
			return false;
		}
	}
	private class myBaseAdapter extends DataAdapter<selcaseh> {

		public myBaseAdapter(Context c) {
			// Binds to whatever list proList refers to now, so a list that replaces proList later
			// needs a new adapter.
			super(c, proList);
		}

		@Override
		public int[] getFindViewByIDs() {
			return new int[] { R.id.date_tv, R.id.name_tv, R.id.type,
					R.id.text_tv, R.id.guanxi_tv, R.id.patientbook_img_grid };
		}

		@Override
		public View getLayout(int arg0, DataViewHolder vh) {
			return getResourceView(R.layout.patientbook_info);
		}

		@Override
		public void renderData(int position, DataViewHolder vh) {
			selcaseh p = getItemT(position);
			TextView date_tv = (TextView) vh.getView(R.id.date_tv);
			TextView name_tv = (TextView) vh.getView(R.id.name_tv);
			Button type_tv = (Button) vh.getView(R.id.type);
			TextView text_tv = (TextView) vh.getView(R.id.text_tv);
			TextView guanxi_tv = (TextView) vh.getView(R.id.guanxi_tv);
			My_GridView patientbook_img_grid = (My_GridView) vh
					.getView(R.id.patientbook_img_grid);
			// A new listener is attached on each render, so a reused row view carries the Id of
			// its current record.
			patientbook_img_grid.setOnTouchListener(new ItemOnTouch(p.Id));

			// Cuts Createtime at its last colon, so "10:20:30" becomes "10:20". The value must
			// contain a colon, or substring gets a negative end index.
			int index = p.Createtime.lastIndexOf(":");
			String time = p.Createtime.substring(0, index);
			guanxi_tv.setText(p.TypeCome);
			date_tv.setText(time);
			name_tv.setText(p.name);
			text_tv.setText(p.contest);
			type_tv.setText(p.type);

			patientbook_img_grid.setAdapter(new PatientBook_GridView_Adapter(
					context, p.Img));

		}
	}
	/**
	 * The first visible row from the last scroll event, used to restore the position after a
	 * pull-up.
	 */
	private int current;

	private class myScrollerListenertwo implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView arg0, int arg1) {

		}

		@Override
		public void onScroll(AbsListView arg0, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			Log.i("Activity_WenxianTwo", "firstVisibleItem" + firstVisibleItem);

			Log.i("Activity_WenxianTwo", "visibleItemCount" + visibleItemCount);

			Log.i("Activity_WenxianTwo", "totalItemCount" + totalItemCount);

			// visibleItemCount cancels out, so current equals firstVisibleItem. For example, rows
			// 12 to 17 on screen give 12.
			current = firstVisibleItem + visibleItemCount - visibleItemCount;

		}

	}
	

}
