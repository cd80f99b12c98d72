/*
 * Lets the user pick a clinic and a department: clinic names come from a server request for the
 * current city, and department names are built from a fixed array. On start the screen checks the
 * network, shows a progress dialog and sends a GET request; the success callback parses "Results"
 * into the clinic list, builds the department list, attaches both adapters and closes the dialog.
 * Tapping a clinic stores its name and id in the shared MyApp.model. Tapping a department stores
 * it, falls back to the first clinic if none was tapped, clears the hospital fields, returns
 * RESULT_OK and closes, so a clinic must be tapped before a department to override the default.
 */
package com.ixmevia.doctor;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.almelix.adapter.SelectCity_Adapter;
import com.almelix.bean.ProvienceType;
import com.almelix.fengbase.HttpUtils;
import com.almelix.fengbase.exception.HttpException;
import com.almelix.fengbase.http.ResponseInfo;
import com.almelix.fengbase.http.callback.RequestCallBack;
import com.almelix.fengbase.http.client.HttpRequest;
import com.almelix.tools.AppManager;
import com.almelix.tools.MyTools;
import com.almelix.url.MyApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门诊name的选择界面
 */
public class Registe_SelectClinic extends BaseActivity implements View.OnClickListener {

    private ListView selectclinic_lv;
    private ListView seleckeshi_lv;
    /**
     * Replaced by a new list on each successful response; stays null until then.
     */
    private List<ProvienceType> clinic;
    /**
     * Built by getList from items, with each Id being the 1-based position as text.
     */
    private List<ProvienceType> keshi;
    private ImageView selectclinic_back;
    private SelectCity_Adapter clinicAdapter;
    private SelectCity_Adapter keshiAdapter;
    /**
     * Index i becomes department Id i+1, so the first entry gets Id "1" and the 14th, last, gets
     * "14".
     */
    private String[] items = new String[]{"内科", "外科", "妇产科", "儿科", "骨科", "肿瘤科",
            "口腔科", "五官科", "皮肤科", "针灸推拿科", "名老中医科", "康复科", "男科", "特色科室"};
    /**
     * Defaults to false and is set only by clinicListener; keshiListener reads it to decide
     * whether to apply the first clinic as the default.
     */
    private boolean isClickMengzhen ; //是否点击了门诊的 如果没点击这设置一下默认值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registeselectclinic);
        AppManager.getAppManager().addActivity(this);
        // Views and listeners are bound before the request starts, so the callback always finds
        // the list views ready for their adapters.
        initView();
        initData();
    }

    private void initView() {
        selectclinic_lv = (ListView) findViewById(R.id.selectclinic_lv);
        seleckeshi_lv = (ListView) findViewById(R.id.seleckeshi_lv);
        selectclinic_back = (ImageView) findViewById(R.id.selectclinic_back);

        selectclinic_back.setOnClickListener(this);

        selectclinic_lv.setOnItemClickListener(new clinicListener());
        seleckeshi_lv.setOnItemClickListener(new keshiListener());
    }

    private void initData() {
        //首先判断网络
        if (!MyTools.checkNetWorkStatus(this)) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            // Each outcome of loadClinicList closes this dialog, in onSuccess and in onFailure.
            showDialog(this,"");

            // The city id is read from the shared model; the '&' means URL_MenZhenName must
            // already carry a query string.
            String myUrl = MyApp.URL_MenZhenName + "&CityID=" + MyApp.model.CtiyID;

            loadClinicList(myUrl);
        }
    }

    private void loadClinicList(String url) {
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsobj = new JSONObject(responseInfo.result);
                    // If "Results" is missing or not an array, getJSONArray throws, and the catch
                    // shows a toast with neither list filled.
                    JSONArray array = jsobj.getJSONArray("Results");
                    jsonUtil(array);
                    // The department list is built only here, so it stays empty whenever the
                    // clinic request fails.
                    getList(items);

                    //诊所列表的填充
                    if (clinic != null && !clinic.isEmpty()) {
                        if (clinicAdapter == null) {
                            clinicAdapter = new SelectCity_Adapter(clinic, Registe_SelectClinic.this);
                            selectclinic_lv.setAdapter(clinicAdapter);
                        } else {
                            clinicAdapter.notifyDataSetChanged();
                        }
                    }

                    //科室列表的填充
                    if (keshi != null && !keshi.isEmpty()) {

                        if (keshiAdapter == null) {
                            keshiAdapter = new SelectCity_Adapter(keshi, Registe_SelectClinic.this);
                            seleckeshi_lv.setAdapter(keshiAdapter);
                        } else {
                            keshiAdapter.notifyDataSetChanged();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(Registe_SelectClinic.this, "加载数据失败", Toast.LENGTH_SHORT).show();
                }
                // Placed after the try/catch so the dialog closes whether parsing succeeds or
                // fails.
                closeDialog();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(Registe_SelectClinic.this, "连接服务器失败!请稍后再试", Toast.LENGTH_SHORT).show();
                closeDialog();
            }
        }, "YOUR_APP_KEY");

    }

    /**
     * Each entry needs "MenZname" and "Id"; an entry missing either is skipped by the per-item
     * catch, and the others are kept.
     */
    private void jsonUtil(JSONArray array) {
        clinic = new ArrayList<ProvienceType>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj;
            try {
                obj = array.getJSONObject(i);
                String MenZname = obj.getString("MenZname");
                String Id = obj.getString("Id");
                ProvienceType bean = new ProvienceType();
                bean.name = MenZname;
                bean.Id = Id;
                clinic.add(bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void getList(String[] item) {
        keshi = new ArrayList<ProvienceType>();
        for (int i = 0; i < item.length; i++) {
            ProvienceType bean = new ProvienceType();
            bean.Id = (i + 1) + "";
            bean.name = item[i];
            keshi.add(bean);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selectclinic_back:
                finish();
                break;

            default:
                break;
        }

    }

    //诊所列表的监听事件
    private class clinicListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Marks that keshiListener should keep this choice instead of defaulting to the first
            // clinic.
            isClickMengzhen = true;
            ProvienceType ty = clinic.get(position);
            MyApp.model.MenZname = ty.name;
            MyApp.model.clinicID = ty.Id;
            // Passes the tapped position to the adapter, and the invalidate call makes the rows
            // redraw with it.
            clinicAdapter.setSelectedPosition(position);
            clinicAdapter.notifyDataSetInvalidated();
        }

    }

    //科室列表的监听事件
    private class keshiListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            //如果在门诊列表里并没有点击门诊 就让门诊默认为列表中的第一个
            if(!isClickMengzhen && clinic != null && !clinic.isEmpty()){
                MyApp.model.MenZname = clinic.get(0).name;
                MyApp.model.clinicID = clinic.get(0).Id;
            }

            ProvienceType type = keshi.get(position);
            MyApp.model.DKeShiId = type.Id;
            MyApp.model.Dname = type.name;
            Log.i("data", type.Id);

            //将上个界面选中的Hname和 keshiname变为空
            MyApp.model.Hosname = "";
            MyApp.model.HosId = "";
            MyApp.model.XKeShiId= "";
            MyApp.model.Xname = "";

            // The result carries no Intent data; the caller must read the choice from MyApp.model.
            setResult(Activity.RESULT_OK);
            finish();

        }

    }

}
