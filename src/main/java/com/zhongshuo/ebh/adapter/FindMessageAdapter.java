/*
 * Adapts a list of FindMessageBean to a list view through DataAdapter. Every row, at any position,
 * is inflated from the single layout resource given to the constructor.
 */
package com.zhongshuo.ebh.adapter;

import java.util.List;

import android.content.Context;
import android.view.View;

import com.almelix.fengbase.adapter.DataAdapter;
import com.almelix.fengbase.adapter.DataViewHolder;
import com.ixmevia.doctor.activity.FindMessageBean;

/**
 * The discovery list: one row of the given layout per message.
 */
public class FindMessageAdapter extends DataAdapter<FindMessageBean> {

	private int layout;

	public FindMessageAdapter(List<FindMessageBean> list, Context context, int layout) {
		super(context, list);
		this.layout = layout;
	}

	@Override
	public int[] getFindViewByIDs() {
		return new int[0];
	}

	@Override
	public View getLayout(int position, DataViewHolder vh) {
		// The position and holder are ignored; every row comes from the same layout resource.
		return getResourceView(layout);
	}

	@Override
	public void renderData(int position, DataViewHolder vh) {
	}
}
