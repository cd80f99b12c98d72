package com.ixmevia.doctor.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * List adapter over a JSONArray: row i is inflated from getCells()[i] and filled by renderView.
 * A null array gives no rows; a row view is reused only for a row of its own layout.
 */
public abstract class JsonArrayCellAdapter extends BaseAdapter {

    private final Context context;
    private final JSONArray items;

    public JsonArrayCellAdapter(Context context, JSONArray items) {
        this.context = context;
        this.items = items;
    }

    public abstract void renderView(int layoutRes, JSONObject item, View view);

    public abstract int[] getCells();

    @Override
    public int getCount() {
        return items == null ? 0 : items.length();
    }

    @Override
    public Object getItem(int position) {
        return items.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int layout = getCells()[position];
        View view = convertView;
        if (view == null || !Integer.valueOf(layout).equals(view.getTag()))
            view = LayoutInflater.from(context).inflate(layout, parent, false);
        view.setTag(layout);
        renderView(layout, (JSONObject) getItem(position), view);
        return view;
    }
}
