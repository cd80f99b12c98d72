/*
 * Feeds a list widget from a list of indexNews items. Each row inflates item_main_list once,
 * caches its child views in a ViewHolder stored as the view's tag, and on every bind fills in the
 * title, the part of the add time before the first space, the account, and an image loaded
 * asynchronously from MyApp.URL_GBase plus the item's Img path. The adapter keeps the caller's
 * list by reference and reads it on every call.
 */
package com.almelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almelix.bean.indexNews;
import com.almelix.tools.MyTools;
import com.almelix.url.MyApp;
import com.ixmevia.doctor.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class IndexNewsAdapter extends BaseAdapter{
	Context context;
	public static int SELECTED=0;
	public List<indexNews> bean;
	public IndexNewsAdapter(Context context,List<indexNews> bean) {
		this.context=context;
		this.bean=bean;
	}

	@Override
	public int getCount() {
		// Row count follows the shared list, so a null list passed to the constructor throws here.
		return bean.size();
	}

	@Override
	public Object getItem(int position) {
		return bean.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids move with the items if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		//父容器避免重复创建，提升效率
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_main_list, null);
			viewHolder.main_item_title =(TextView) convertView.findViewById(R.id.main_item_title);
			viewHolder.main_item_time = (TextView) convertView.findViewById(R.id.main_item_time);
			viewHolder.main_item_rerong = (TextView) convertView.findViewById(R.id.main_item_rerong);
			viewHolder.main_read_times = (TextView) convertView.findViewById(R.id.main_read_times);
			viewHolder.main_item_img = (ImageView) convertView.findViewById(R.id.main_item_img);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.main_item_title.setText(bean.get(position).getNTitle());
		// Keeps the text before the first space: "A B" shows "A", a value with no space is shown
		// whole, and a null AddTime throws.
		viewHolder.main_item_time.setText(bean.get(position).getAddTime().split(" ")[0]);
		viewHolder.main_item_rerong.setText(bean.get(position).getAccount());
		
			// Img is read as a field and appended to the base URL, so it must be a path relative
			// to that base. The load_1 drawable is passed to the display options.
			ImageLoader.getInstance().displayImage(MyApp.URL_GBase+bean.get(position).Img, viewHolder.main_item_img, MyTools.createOptions(R.drawable.load_1));
		return convertView;
	}
	/**
	 * Child views of one row, looked up once and then reused through the row's tag.
	 */
	class ViewHolder{
		TextView main_item_title,main_item_time,main_item_rerong,main_read_times;
		ImageView main_item_img;
	}
}
