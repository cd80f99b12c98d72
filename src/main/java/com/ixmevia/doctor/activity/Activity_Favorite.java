/*
 * Lists the user's saved favorites and opens each one in a web view. onCreate wires an adapter
 * over the rows array and a click listener, then loadFavorites fetches the first page of up to 100
 * items and refreshes the list in its callback. Tapping a row starts WebViewActivity with the
 * item's content id, its source URI and a collected flag, using the web view layout id as request
 * code. When that screen returns RESULT_OK, onActivityResult fetches the whole list again.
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

public class Activity_Favorite extends Activity {

    ListView mListView;
    /**
     * PageContent array from the latest successful reply. It is null before the first one, so
     * getCount reports zero.
     */
    JSONArray rows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_favorite);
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
                    // Throws JSONException for a position past the end. The error is logged and
                    // null is returned, which getView treats as nothing to fill.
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
                    view = LayoutInflater.from(Activity_Favorite.this).inflate(R.layout.cell_favorite, null);
                }
                JSONObject jo = (JSONObject)getItem(position);
                if(jo!=null){
                    TextView title = (TextView)view.findViewById(R.id.tv_name);
                    TextView subTitle = (TextView)view.findViewById(R.id.tv_sub_name);
                    try{
                        title.setText(jo.getString("ContentTitle"));
                        // The subtitle is the same fixed label for every row, whatever the item
                        // holds.
                        subTitle.setText("新闻资讯");

                        // CreateTime must match yyyy-MM-dd HH:mm:ss, and the cell shows only the
                        // yyyy-MM-dd part. A value that fails to parse is logged and leaves
                        // whatever tv_time already showed.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            Date date = sdf.parse(jo.getString("CreateTime"));
                            SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
                            TextView tv = (TextView)view.findViewById(R.id.tv_time);
                            tv.setText(dayFormat.format(date));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }catch (JSONException je){je.printStackTrace();}
                }
                return view;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try{
                    // Reads straight from rows by list position. A missing Content_Id or
                    // ContentSourceUri is logged and no screen opens.
                    JSONObject jo = (JSONObject)rows.get(i);
                    int cid = jo.getInt("Content_Id");
                    Bundle bd = new Bundle();
                    Intent intent = new Intent(Activity_Favorite.this, WebViewActivity.class);
                    bd.putInt("contentId", cid);
                    bd.putString("url", jo.getString("ContentSourceUri"));
                    bd.putBoolean("collected", true);
                    intent.putExtras(bd);
                    // The layout resource id doubles as the request code, and onActivityResult
                    // checks for the same value.
                    startActivityForResult(intent, R.layout.activity_webview);
                }catch (JSONException je){je.printStackTrace();}

            }
        });

        loadFavorites(User.user_id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the web view triggers a reload; any other result leaves the list
        // as it is.
        if(requestCode==R.layout.activity_webview&&resultCode==Activity.RESULT_OK){
            loadFavorites(User.user_id);
        }
    }

    /**
     * Dispatches clicks by view id. Only the header back button is handled, and it closes the
     * screen.
     */
    public void doclick(View v){
        switch (v.getId()){
            case R.id.header_back:
                finish();
                break;
        }
    }

    private void loadFavorites(int userid){
        // Paging is fixed at page 1 with size 100 in the path. For user 7 this gives URL_GBase
        // followed by /api/users/7/favorites/pages/1/sizes/100.
        String url = String.format("%s/api/users/%d/favorites/pages/1/sizes/100", MyApp.URL_GBase, userid);
        Server.request(url, null, false, new IAsyncWaitor() {
            @Override
            public void onResponse(CallResult cr) {
                if (cr.isOK()) {
                    try{
                        // If PageContent is missing, the error is logged, rows keeps its previous
                        // contents and the list is still redrawn. A failed call instead shows the
                        // server's error as a long toast.
                        rows = cr.getData().getJSONArray("PageContent");
                    }catch (JSONException je){je.printStackTrace();}
                    ((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
                } else
                    Toast.makeText(Activity_Favorite.this, cr.getError(), Toast.LENGTH_LONG).show();
            }
            @Override
            public Context getContext() {
                return Activity_Favorite.this;
            }
        });
    }
}
