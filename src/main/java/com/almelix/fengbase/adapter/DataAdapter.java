package com.almelix.fengbase.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter over the list it is given (kept by reference: callers change that list and call
 * notifyDataSetChanged). A subclass names its row layout, the ids of the row's views and how a row
 * shows its item.
 */
public abstract class DataAdapter<T> extends BaseAdapter {

    private Context mContext;
    private List<T> mList;

    public DataAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list;
    }

    /** The ids of the row's views that renderData reads from the holder. */
    public abstract int[] getFindViewByIDs();

    /** A new row view for the position. */
    public abstract View getLayout(int position, DataViewHolder vh);

    /** Shows the item at the position in the row's views. */
    public abstract void renderData(int position, DataViewHolder vh);

    protected View getResourceView(int layout) {
        return LayoutInflater.from(mContext).inflate(layout, null);
    }

    protected T getItemT(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemT(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DataViewHolder vh;
        if (convertView == null) {
            vh = new DataViewHolder();
            convertView = getLayout(position, vh);
            for (int id : getFindViewByIDs()) {
                vh.putView(id, convertView.findViewById(id));
            }
            convertView.setTag(vh);
        } else {
            vh = (DataViewHolder) convertView.getTag();
        }
        renderData(position, vh);
        return convertView;
    }
}
