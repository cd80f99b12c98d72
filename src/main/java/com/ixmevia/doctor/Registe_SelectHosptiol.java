/*
 * Lets the user pick a hospital, then a department and sub-department within it. The hospital list
 * for the current city is fetched with HttpUtils, and the "Results" text is deserialized into
 * prolist and shown in a plain list. Tapping a hospital stores it in MyApp.model and fetches that
 * hospital's departments with AsyncHttpClient. The "KeShi" response is parsed into two parallel
 * lists, listtime for group headers and item for each group's children, which expandAdapter shows
 * in an expandable list. Tapping a child stores both levels, clears the clinic fields, returns
 * RESULT_OK and closes.
 */
package com.ixmevia.doctor;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.almelix.adapter.SelectCity_Adapter;
import com.almelix.bean.ProvienceType;
import com.almelix.fengbase.HttpUtils;
import com.almelix.fengbase.exception.HttpException;
import com.almelix.fengbase.http.ResponseInfo;
import com.almelix.fengbase.http.callback.RequestCallBack;
import com.almelix.fengbase.http.client.HttpRequest;
import com.almelix.fengbase.util.JsonUtil;
import com.almelix.tools.AppManager;
import com.almelix.tools.MyTools;
import com.almelix.url.MyApp;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医院名称的选择界面（数据来自网络）
 */
public class Registe_SelectHosptiol extends BaseActivity implements View.OnClickListener {

    /**
     * Hospitals from the first request; null until a response is deserialized.
     */
    private List<ProvienceType> prolist;
    /**
     * item.get(g) holds the children of the group at listtime.get(g), so both lists must grow and
     * shrink together.
     */
    private List<List<ProvienceType>> item = new ArrayList<List<ProvienceType>>();
    /**
     * Group headers (top-level departments), aligned by index with item.
     */
    private List<ProvienceType> listtime = new ArrayList<ProvienceType>();
    private ListView select_hosptiol_lv;
    private SelectCity_Adapter adapter;
    private ImageView selecthosptiol_back;
    private ExpandableListView seletcthosptiol_expandlv;
    private expandAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registe_selecthosptiol);
        AppManager.getAppManager().addActivity(this);
        initView();
        initData();
    }

    private void initView() {
        select_hosptiol_lv = (ListView) findViewById(R.id.select_hosptiol_lv);
        selecthosptiol_back = (ImageView) findViewById(R.id.selecthosptiol_back);
        seletcthosptiol_expandlv = (ExpandableListView) findViewById(R.id.seletcthosptiol_expandlv);

        select_hosptiol_lv.setOnItemClickListener(new myItemListener());
        seletcthosptiol_expandlv.setOnChildClickListener(new myChildListener());
        selecthosptiol_back.setOnClickListener(this);
    }

    private void initData() {
        //首先判断网络
        if (!MyTools.checkNetWorkStatus(this)) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            showDialog(this,"");
            String URL_hosptiol = MyApp.URL_Hosname + "&Cityid=" + MyApp.model.CtiyID;
            loadHosptiolList(URL_hosptiol);
        }
    }

    private void loadHosptiolList(String url) {
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObj = new JSONObject(responseInfo.result);
                    String array = jsonObj.getString("Results");
                    if (array != null) {
                        prolist = JsonUtil.deserializeList(array,ProvienceType.class);
                    }
                    // The adapter is created once, on the first response, and later responses only
                    // notify it.
                    if (adapter == null) {
                        adapter = new SelectCity_Adapter(prolist, Registe_SelectHosptiol.this);
                        select_hosptiol_lv.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(Registe_SelectHosptiol.this, "加载数据失败", Toast.LENGTH_SHORT).show();
                }
                // Runs after the try/catch, so the dialog closes whether or not parsing succeeded.
                closeDialog();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The library's own failure message is shown as is.
                Toast.makeText(Registe_SelectHosptiol.this, msg, Toast.LENGTH_SHORT).show();
                closeDialog();
            }
        }, "YOUR_APP_KEY");

    }

    /**
     * Runs once per hospital tap and closes the dialog that myItemListener opened.
     */
    private void loadKeshiList(String url) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // Decodes the bytes with the platform default charset.
                String str = new String(response);
                Log.i("data", str);
                try {
                    JSONObject jobj = new JSONObject(str);
                    if (jobj != null) {
                        // Both lists are cleared before parsing so the previous hospital's groups
                        // don't remain, and so that they stay equal in length.
                        if (item != null && !item.isEmpty()) {
                            item.clear();
                        }

                        if (listtime != null && !listtime.isEmpty()) {
                            listtime.clear();
                        }

                        if (mAdapter != null) {
                            // The list still shows this adapter until a new one is set.
                            mAdapter.notifyDataSetChanged();
                            mAdapter = null;
                        }
                    }
                    // If "KeShi" is missing, the throw lands in the catch with both lists already
                    // cleared, so the expandable list shows no groups.
                    JSONArray array = jobj.getJSONArray("KeShi");
                    jsonUtil(array);
                    // mAdapter is always null here after the reset above, so each response creates
                    // a new adapter and sets it on the list.
                    if (mAdapter == null) {
                        mAdapter = new expandAdapter();
                        seletcthosptiol_expandlv.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    // Unlike the hospital load, a parse error here shows no toast.
                    e.printStackTrace();
                }
                closeDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(Registe_SelectHosptiol.this, "连接服务器失败!请稍后再试", Toast.LENGTH_SHORT).show();
                closeDialog();
            }
        });

    }

    /**
     * Appends to listtime and item without clearing them, so it relies on loadKeshiList having
     * cleared them first.
     */
    private void jsonUtil(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = null;
            try {
                List<ProvienceType> list = new ArrayList<ProvienceType>();
                obj = array.getJSONObject(i);
                String Dname = obj.getString("Dname");
                String Id = obj.getString("Did");
                ProvienceType tp = new ProvienceType();
                tp.name = Dname;
                tp.Id = Id;
                JSONArray array2 = obj.getJSONArray("Xkeshi");
                for (int j = 0; j < array2.length(); j++) {
                    JSONObject obj2 = array2.getJSONObject(j);
                    String Xname = obj2.getString("Xname");
                    String Xid = obj2.getString("Xid");
                    ProvienceType ty = new ProvienceType();
                    ty.name = Xname;
                    ty.Id = Xid;
                    list.add(ty);
                }
                // A group is added only after all its children parse, so a bad child drops the
                // whole group: with three children where the second lacks "Xid", neither the group
                // nor any child is added, and the two lists stay aligned.
                listtime.add(tp);
                item.add(list);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private class myItemListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The hospital's Hosid field, not Id, is used for both the model and the department
            // URL.
            ProvienceType type = prolist.get(position);
            MyApp.model.Hosname = type.name;
            MyApp.model.HosId = type.Hosid;

            // The hospital is stored in the model even when offline, but its departments aren't
            // loaded.
            if (!MyTools.checkNetWorkStatus(Registe_SelectHosptiol.this)) {
                Toast.makeText(Registe_SelectHosptiol.this, "请检查网络", Toast.LENGTH_SHORT).show();
            } else {
                showDialog(Registe_SelectHosptiol.this,"");
                String url = MyApp.URL_allkeshi + "&Hid=" + type.Hosid;
                loadKeshiList(url);
                // The row is highlighted only when a department request was actually sent.
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetInvalidated();
            }
        }

    }

    private class myChildListener implements ExpandableListView.OnChildClickListener {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                                    int groupPosition, int childPosition, long id) {
            // Reads the group from listtime and the child from item by the same group index, which
            // depends on their alignment.
            ProvienceType type = listtime.get(groupPosition);
            MyApp.model.DKeShiId = type.Id;
            MyApp.model.Dname = type.name;
            ProvienceType type2 = item.get(groupPosition).get(childPosition);
            MyApp.model.XKeShiId = type2.Id;
            MyApp.model.Xname = type2.name;

            //要把上个界面的门诊 和 门诊Id设置为空
            MyApp.model.MenZname = "";
            MyApp.model.clinicID = "";

            setResult(Activity.RESULT_OK);
            finish();
            // Returning false leaves the click unhandled, so the list still applies its default
            // child-click behaviour.
            return false;
        }

    }

    /**
     * Reads listtime and item directly instead of holding its own copy, so it shows whatever those
     * lists contain when it renders.
     */
    private class expandAdapter extends BaseExpandableListAdapter {

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            // A new view is inflated on every call; convertView is not reused.
            View view = LayoutInflater.from(Registe_SelectHosptiol.this).inflate(R.layout.literature_item, null);
            TextView offices_name = (TextView) view.findViewById(R.id.offices_name);
            offices_name.setText(listtime.get(groupPosition).name);
            return view;
        }

        /**
         * Every id is 0, which hasStableIds returning false allows.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public int getGroupCount() {
            // The group count comes from item, while group views read listtime at the same index.
            return item.size();
        }

        /**
         * Returns null, as getChild does; the views read the lists directly, so no caller in this
         * class needs these objects.
         */
        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return item.get(groupPosition).size();
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(Registe_SelectHosptiol.this).inflate(R.layout.expandlist_keshiitme, null);
            TextView tv = (TextView) view.findViewById(R.id.keshi_name);
            tv.setText(item.get(groupPosition).get(childPosition).name);
            return view;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selecthosptiol_back:
                finish();
                break;

            default:
                break;
        }

    }

}
