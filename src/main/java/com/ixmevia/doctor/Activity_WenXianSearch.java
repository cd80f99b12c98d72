/*
 * Lists the literature search results that Activity_Wenxian left in MyApp.wenxianprolist, showing
 * each title, and asks for confirmation before downloading a tapped item. The list is read once in
 * initData, and the adapter, the click handler and the download handler all index that same list
 * by row position. The download URL is MyApp.URL_GBase followed by the item's addres, and the
 * saved name is the title plus the type extension.
 */
package com.ixmevia.doctor;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.almelix.bean.wenxianthree;
import com.almelix.tools.AppManager;
import com.almelix.tools.FileManager;
import com.almelix.url.MyApp;
import com.almelix.view.PointOut_Dialog;

import java.util.List;

public class Activity_WenXianSearch extends Activity {
	private ImageView wenxiansearch_back;
	private ListView wenxiansearch_lv;
	private List<wenxianthree> prolist;
	/**
	 * Used both as the file extension and as the last argument to FileManager.getFile; with a
	 * title of "Herbs" the saved name becomes "Herbs.pdf".
	 */
	private String type = "pdf";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wenxiansearch);
		AppManager.getAppManager().addActivity(this);
		initView();
		initData();
	}

	private void initView() {
		wenxiansearch_back = (ImageView) findViewById(R.id.wenxiansearch_back);
		wenxiansearch_lv = (ListView) findViewById(R.id.wenxiansearch_lv);
		wenxiansearch_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		wenxiansearch_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				wenxianthree wenxian = prolist.get(position);
				showDialog(wenxian.title, position);
			}
		});
	}

	private void initData() {
		// Activity_Wenxian assigns this static field just before starting this screen, so it holds
		// the latest non-empty search result; only the reference is taken here.
		prolist = MyApp.wenxianprolist;
		wenxiansearch_lv.setAdapter(new myAdapter());
		}

	private class myAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return prolist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated for every position and convertView is ignored, so rows are
			// rebuilt as the list scrolls.
			View view = LayoutInflater.from(Activity_WenXianSearch.this)
					.inflate(R.layout.wenxianthree, null);
			wenxianthree wenxian = prolist.get(position);
			TextView wenxian_name = (TextView) view
					.findViewById(R.id.wenxian_name);
			wenxian_name.setText(wenxian.title);
			return view;
		}
	}
	private void showDialog(String title ,final int position){
		PointOut_Dialog dialog = new PointOut_Dialog(Activity_WenXianSearch.this, new PointOut_Dialog.refreshUIListener() {
			@Override
			public void refreshUi() {
				// The item is looked up again by the captured position when the user confirms, not
				// taken from the object read at tap time.
				wenxianthree wenxian = prolist.get(position);
				FileManager.getFile(Activity_WenXianSearch.this, MyApp.URL_GBase+wenxian.addres, title+"."+type, type);
			}
		},"是否下载"+title+"?", R.style.OutpointDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
	}
}
