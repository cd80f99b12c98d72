/*
 * Builds a full-width PopupWindow, of the height the caller gives, that holds a ListView of the
 * supplied strings above a button. The constructor inflates the layout through initMenuView, which
 * attaches the adapter and listeners, and then wraps that view in the window. Callers take the
 * window from getMenu and show it themselves. The adapter reads the same list reference that was
 * passed in, so its rows follow that list's current contents.
 */
package com.almelix.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixmevia.doctor.R;

import java.util.ArrayList;

public class MySimplePopMenu implements View.OnClickListener {
	
	private ListView mListview;
	private Button finish;
	private LayoutInflater inflater;
	private ArrayList<String> list;
	private Activity mParent;
	private PopupWindow popupWindow;
	
	private AdapterView.OnItemClickListener mListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
		}
	};
	/**
	 * Each row is inflated fresh from mysimple_lv_item without reusing convertView, and shows the
	 * list entry at the same position; the row count is the list's size.
	 */
	private BaseAdapter mAdapter = new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = inflater.inflate(R.layout.mysimple_lv_item, null);
			TextView tv = (TextView) v.findViewById(R.id.mysimple_item_name);
			
			tv.setText(list.get(position));
			return v;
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
			return list.size();
		}
	};

	public MySimplePopMenu(Activity parent,int height,ArrayList<String> list){
		this.mParent = parent;
		this.list = list;
		// Must be set before initMenuView attaches the adapter, because getView uses this inflater
		// for every row.
		inflater = LayoutInflater.from(parent.getApplicationContext());
		View v = initMenuView(parent);
		popupWindow = new PopupWindow(v);
		popupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		popupWindow.setHeight(height);
		
	}

	private View initMenuView(Activity parent) {
		View view = parent.getLayoutInflater().inflate(R.layout.mysimple_pop, null);
		mListview = (ListView) view.findViewById(R.id.mysimple_lv);
		finish = (Button) view.findViewById(R.id.finish);
		finish.setOnClickListener(this);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(mListener);
		
		return view;
		
	}

	@Override
	public void onClick(View v) {
		
	}
	
	public PopupWindow getMenu(){
		return popupWindow;
	}

}
