/*
 * Lists news entries fetched from the server and opens each one in WebViewActivity. loadData asks
 * for page 1 of size 50 for User.user_id. On success it replaces rows with the reply's PageContent
 * array and refreshes the anonymous adapter, which reads rows directly. Tapping a row passes its
 * Id, DetailUrl and IsFavorited to the web view with a result request; when that returns
 * RESULT_OK, the list is loaded again.
 */
package com.ixmevia.doctor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.almelix.url.MyApp;
import com.ixmevia.doctor.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_DiscoveryNew extends Activity {

    ListView mListView;
    /**
     * Stays null until the first successful load; getCount reports 0 until then.
     */
    JSONArray rows;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        mListView = (ListView) findViewById(R.id.listview);
        mListView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return rows == null ? 0 : rows.length();
            }

            @Override
            public Object getItem(int position) {
                Object o = null;
                try {
                    // An out-of-range index throws JSONException here, so getItem returns null.
                    o = rows.get(position);
                } catch (JSONException e) {
                }
                return o;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused; a new one is inflated only when none is given.
                if (convertView == null) {
                    convertView = LayoutInflater.from(Activity_DiscoveryNew.this).inflate(R.layout.cell_news, null);
                }
                JSONObject jo = (JSONObject) getItem(position);
                if (jo != null) {
                    try {
                        TextView tv = (TextView) convertView.findViewById(R.id.tv_name);
                        tv.setText(jo.getString("Title"));
                        tv = (TextView) convertView.findViewById(R.id.tv_digest);
                        tv.setText(jo.getString("Abstract"));
                        tv = (TextView) convertView.findViewById(R.id.tv_read_count);
                        tv.setText(String.format("阅读量: %d", jo.getInt("ReadCount")));

                        // CreateTime is parsed as yyyy-MM-dd HH:mm:ss and only the time is shown,
                        // so 14:05:30 becomes 14:05.
                        String createTime = jo.getString("CreateTime");
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date dt;
                        try {
                            dt = sdf.parse(createTime);
                            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
                            tv = (TextView) convertView.findViewById(R.id.tv_time);
                            tv.setText(timeFormat.format(dt));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return convertView;
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    JSONObject jo = (JSONObject) rows.get(position);
                    int contentId = jo.getInt("Id");
                    boolean isFavorited = jo.getBoolean("IsFavorited");
                    Bundle bd = new Bundle();
                    Intent intent = new Intent(Activity_DiscoveryNew.this, WebViewActivity.class);
                    bd.putInt("contentId", contentId);
                    bd.putString("url", jo.getString("DetailUrl"));
                    bd.putBoolean("collected", isFavorited);
                    bd.putBoolean("readonly", false);
                    intent.putExtras(bd);
                    // The layout id doubles as the request code, and onActivityResult matches on
                    // it.
                    startActivityForResult(intent, R.layout.activity_webview);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads only when the web view returns OK for this request code.
        if (requestCode == R.layout.activity_webview && resultCode == RESULT_OK) {
            loadData();
        }
    }

    private void loadData(){
        // Builds URL_GBase + "/api/news/pages/1/size/50": always the first page of up to 50 items.
        String url = String.format("%s/api/news/pages/1/size/50", MyApp.URL_GBase);
        Server.request(url, new String[] {
                "userid", String.format("%d", User.user_id)
        }, false, new IAsyncWaitor() {
            @Override
            public void onResponse(CallResult result) {
                if (result.isOK()) {
                    try {
                        // If PageContent is missing, rows keeps its previous value, but the
                        // adapter is still refreshed.
                        rows = result.getData().getJSONArray("PageContent");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
                } else {
                    Toast.makeText(Activity_DiscoveryNew.this, result.getError(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public Context getContext() {
                return Activity_DiscoveryNew.this;
            }
        });
    }
}
