/*
 * Builds a pull-to-refresh discovery screen: a scroll view holding an inflated layout with a
 * message list and an auto-advancing image banner with dot indicators. findView must run before
 * initData, because it looks up main_list, which initData fills. initViewPage sizes mImageViews
 * from jsonArray_ad, installs MyAdapter, wires the page and touch listeners, and starts
 * myThreadRun, which posts the current index to pageHandler every sleepTime ms. A finger moving on
 * the banner pauses rotation through isContinue, and lifting it resumes rotation. position is
 * shared by the page listener and the rotation thread.
 */
package com.ixmevia.doctor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.almelix.pulltorefresh.PullToRefreshBase;
import com.almelix.pulltorefresh.PullToRefreshScrollView;
import com.almelix.tools.MyTools;
import com.almelix.view.My_ListView;
import com.almelix.view.My_ViewPager;
import com.ixmevia.doctor.R;
import com.zhongshuo.ebh.adapter.FindMessageAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

public class Activity_Discovery extends Activity{

	PullToRefreshScrollView mRefreshScrollView; 
	
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm");

	/**
	 * Page counter: reset to 1 on pull-down and incremented on each pull-up.
	 */
	private int pageNo=1;
	
	/**
	 * Written by the banner touch listener and read by the rotation thread; rotation posts pages
	 * only while it is true.
	 */
	private boolean isContinue = true;
	/**
	 * Delay in milliseconds between automatic banner advances.
	 */
	private int sleepTime = 5000;
	
	private Dialog dialog;
	Intent intent;
	JSONArray jsonArray_ad= null;
	/**
	 * Index of the banner page posted next; the page listener sets it to the selected dot, and
	 * myThreadRun advances it.
	 */
	private int position = 0;  
	FindMessageAdapter adapter;
	List<FindMessageBean> beans; 
	ScrollView mScrollView;
	private My_ListView main_list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discovery);	
		findView();
		initData();
	}
	

	private void initData() {
		beans = new ArrayList<>();
		// Seven default-constructed beans give the list its rows; each is shown through
		// item_find_message.
		beans.add(new FindMessageBean());
		beans.add(new FindMessageBean());
		beans.add(new FindMessageBean());
		beans.add(new FindMessageBean());
		beans.add(new FindMessageBean());
		beans.add(new FindMessageBean());
		beans.add(new FindMessageBean());
		adapter = new FindMessageAdapter(beans, this, R.layout.item_find_message);
		main_list.setAdapter(adapter);
		// Divider height 0 removes the separators between rows.
		main_list.setDividerHeight(0);
		main_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Toast.makeText(Activity_Discovery.this, "00000", Toast.LENGTH_SHORT).show();
			}
		});
		
	}


	private void findView() {
		mRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.new_couslt_scroll);
		mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>(){
					
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
						// The pull-down work runs only while no banner adapter exists;
						// onPullDownRefreshComplete is called either way so the header always
						// closes.
						if(null==viewpageAdapter){
							if(null==viewpageAdapter){
								adSearch();
							}
							pageNo=1;
							if(null!=adapter){
								adapter.notifyDataSetChanged();
								// Clearing the field means a later pull-down skips the notify.
								adapter=null;
							}
						}
						mRefreshScrollView.onPullDownRefreshComplete();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
						pageNo++;
						// Pull-up closes the footer after 400 ms and then shows a toast.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								mRefreshScrollView.onPullUpRefreshComplete();
								Toast.makeText(Activity_Discovery.this,
										"\u5bb8\u832c\u7ca1\u7f01\u64b4\u6f6b\u6d5c\u55d7\u645d", 500).show();
							}
						}, 400);
					}
		});
		mRefreshScrollView.setPullLoadEnabled(true);
		mRefreshScrollView.setScrollLoadEnabled(true);
		mScrollView = mRefreshScrollView.getRefreshableView();
		mScrollView.setVerticalScrollBarEnabled(false);
	
		// Inflated without a parent and added as the ScrollView's only child, since a ScrollView
		// holds a single direct child.
		View view2=LayoutInflater.from(this).inflate(R.layout.fragment_newcouslt, null);
		main_list = (My_ListView) view2.findViewById(R.id.main_list);
		viewPager = (My_ViewPager) view2.findViewById(R.id.viewPager);
		mLinearLayout = (LinearLayout) view2.findViewById(R.id.yuandian);
		mLayout = (RelativeLayout) view2.findViewById(R.id.liner_second);
		
		WindowManager manager = getWindowManager();
		int Height = manager.getDefaultDisplay().getHeight();
		int Width = manager.getDefaultDisplay().getWidth();
		// MyTools sizes the banner container from the screen width and height.
		MyTools.setLayoutHight(mLayout, Width, Height, this);

		mScrollView.addView(view2);
		mScrollView.smoothScrollTo(0, 20);
		// An unfocusable list does not take focus when laid out, so it does not pull the
		// ScrollView's position toward itself.
		main_list.setFocusable(false);
	}
	
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mRefreshScrollView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A zero time gives an empty label; any other value is formatted as yy-MM-dd HH:mm.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}
	
	private My_ViewPager viewPager;
	
	private ImageView[] mImageViews;
	  private LinearLayout mLinearLayout;
	  private RelativeLayout mLayout;
	  private ImageView[] imgs;
	private MyAdapter viewpageAdapter;
	
	public void adSearch(){
	}
	
	private void inImg() {
	}
	
	
	private void initViewPage(){
		// One ImageView slot per ad entry, so jsonArray_ad must already hold data when this runs.
		mImageViews=new ImageView[jsonArray_ad.length()];
		inImg();
		// The adapter is created once; later calls only refresh it.
		if (null == viewpageAdapter) {
			viewpageAdapter = new MyAdapter();
			viewPager.setAdapter(viewpageAdapter);
		} else {
			viewpageAdapter.notifyDataSetChanged();
		}
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int k = 0; k < imgs.length; k++) {
					// A dot is highlighted when its index equals the page modulo the image count,
					// e.g. with 4 images, page 6 lights dot 2.
					if (k == position % mImageViews.length) {
						Activity_Discovery.this.position = k;
						imgs[k].setBackgroundResource(R.drawable.new_bannerdian);
					} else {
						imgs[k].setBackgroundResource(R.drawable.new_bannerdianwhtie);
					}
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		viewPager.setCurrentItem(0);
		position=0;
		viewPager.setOnSingleTouchListener(new My_ViewPager.OnSingleTouchListener() {
			
			@Override
			public void onSingleTouch() {
				// A single tap opens WebViewActivity with no extras.
				intent=new Intent(Activity_Discovery.this, WebViewActivity.class);
				startActivity(intent);
			}
		});
		viewPager.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						break;
					}
					case MotionEvent.ACTION_MOVE: {
						isContinue = false;
						break;
					}
					case MotionEvent.ACTION_UP: {
						isContinue = true;
						break;
					}
					default:
						break;
				}
				// Returning false leaves the touch to the pager, so swiping still works while the
				// flag changes.
				return false;
			}
		});
		new Thread(new myThreadRun()).start();
	}
	
	/**
	 * Pages map onto images by position modulo the image count; getCount returns that count.
	 */
	public class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mImageViews.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			
			// Page views are removed only when there are more than three ads; with three or fewer
			// they stay attached.
			if(jsonArray_ad.length()>3){
				((ViewPager) container).removeView(mImageViews[position
				         						% mImageViews.length]);
			}
			
		}

		@Override
		public Object instantiateItem(View container, int position) {
			try {
				// With a single image, every position reuses index 0.
				if (mImageViews.length == 1) {
					((ViewPager) container).addView(mImageViews[0],
							0);
				} else {
					((ViewPager) container).addView(mImageViews[position
							% mImageViews.length], 0);
				}
			} catch (Exception e) {
				
				
			}
			// Returns the same view it added, so isViewFromObject can match pages by identity.
			return mImageViews.length == 1 ? mImageViews[0]
					: mImageViews[position % mImageViews.length];
		}
	}

	Handler pageHandler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.what carries the page index sent by myThreadRun.
			viewPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};

	class myThreadRun implements Runnable {
		public void run() {
			// Each pass while isContinue is true posts position and then wraps it forward, e.g.
			// with 3 images the sequence is 0, 1, 2, 0.
			while (true) {
				if (isContinue) {
					pageHandler.sendEmptyMessage(position);
					position = (position + 1) % mImageViews.length;
					try {
						Thread.sleep(sleepTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	
}
