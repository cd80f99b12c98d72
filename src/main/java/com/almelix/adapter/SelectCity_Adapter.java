package com.almelix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almelix.bean.ProvienceType;

import java.util.List;

/**
 * 省份、城市、医院、门诊、科室的选择列表：每行显示名称，选中的一行换底色
 */
public class SelectCity_Adapter extends BaseAdapter {
	private List<ProvienceType> list;
	private Context context;
	private int selectedPosition = -1;

	public SelectCity_Adapter(List<ProvienceType> list, Context context) {
		this.list = list;
		this.context = context;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(context);
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			tv.setPadding(pad, pad, pad, pad);
			tv.setTextColor(Color.BLACK);
		}
		tv.setText(list.get(position).name);
		tv.setBackgroundColor(position == selectedPosition ? 0xFFBBDEFB : Color.TRANSPARENT);
		return tv;
	}
}
