package com.almelix.fengbase.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * The views of one row of a DataAdapter, by id.
 */
public class DataViewHolder {

    private SparseArray<View> mViews = new SparseArray<View>();

    void putView(int id, View view) {
        mViews.put(id, view);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        return (V) mViews.get(id);
    }
}
