/*
 * Shows a read-only list of evaluations for the doctor whose id is in User.user_id. onCreate
 * installs an adapter that reads straight from the rows array, then loadData fetches the first
 * page of up to 100 entries. The response callback replaces rows and tells the adapter to redraw,
 * so the list stays empty until the reply arrives. Each cell shows only the entry's Content text.
 */
package com.ixmevia.doctor.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.almelix.url.MyApp;
import com.ixmevia.doctor.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Evaluation extends Activity {

    ListView mListView;
    /**
     * Holds the PageContent array from the last successful reply. It is null until then, and
     * getCount turns that into an empty list.
     */
    JSONArray rows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_evaluation);
        mListView = (ListView)findViewById(R.id.listview);
        mListView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return rows==null?0:rows.length();
            }

            @Override
            public Object getItem(int position) {
                Object o = null;
                try {
                    // A position past the end throws JSONException. The error is logged and null
                    // is returned, and getView skips filling a null item.
                    o = rows.get(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return o;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup viewGroup) {
                if(view==null) {
                    // A recycled cell is reused as it is; only a fresh one is inflated, and it
                    // gets no parent.
                    view = LayoutInflater.from(Activity_Evaluation.this).inflate(R.layout.cell_evaluation, null);
                }
                JSONObject jo = (JSONObject)getItem(position);
                if(jo!=null){
                    TextView tv = (TextView)view.findViewById(R.id.tv_value);
                    try{
                        tv.setText(jo.getString("Content"));
                    }catch (JSONException je){je.printStackTrace();}
                }
                return view;
            }
        });

        loadData(User.user_id);
    }

    private void loadData(int userid){
        // For user id 42 this builds URL_GBase followed by
        // /api/doctors/42/evaluations/pages/1?Size=100, so only the first page is ever requested.
        String url = String.format("%s/api/doctors/%d/evaluations/pages/1?Size=100", MyApp.URL_GBase, userid);
        Server.request(url, null, false, new IAsyncWaitor() {
            @Override
            public void onResponse(CallResult cr) {
                if (cr.isOK()) {
                    try{
                        // If PageContent is missing, the error is logged and rows keeps its old
                        // value, but the adapter is still told to refresh.
                        rows = cr.getData().getJSONArray("PageContent");
                    }catch (JSONException je){je.printStackTrace();}
                    ((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
                } else
                    Toast.makeText(Activity_Evaluation.this, cr.getError(), Toast.LENGTH_LONG).show();
            }
            @Override
            public Context getContext() {
                return Activity_Evaluation.this;
            }
        });
    }
}
