/*
 * Loads a province and city list over HTTP and lets the user pick one city, writing the chosen
 * province and city into the shared MyApp.model before returning RESULT_OK. initView wires the two
 * lists and the back button, then initData checks the network, shows the loading dialog and starts
 * loadCityList. On a reply, jsonUtil rebuilds the province list and a map from province name to
 * its cities, and the callback binds the province list plus the first province's cities. Tapping a
 * province swaps in its city list; tapping a city records the choice and closes the screen.
 */
package com.ixmevia.doctor;

import android.os.Bundle;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Registe_SelectProvience extends BaseActivity implements View.OnClickListener{
	private ListView selectprovience_lv;
	private ListView selectcity_lv;
	private ImageView selectprovience_back;
	/**
	 * Keys are province names, so two provinces with the same name end up sharing the city list of
	 * the later one.
	 */
	private Map<String, List<ProvienceType>> map;
	/**
	 * Always the list behind the current city adapter; cListener indexes it by the tapped
	 * position, so the two must stay in step.
	 */
	private List<ProvienceType> cityList;
	private List<ProvienceType> provience;
	private SelectCity_Adapter provienceAdapter;
	private SelectCity_Adapter cityAdapter;
	/**
	 * Stays false until a province is tapped; cListener then falls back to the first province,
	 * which is the one whose cities are shown at load.
	 */
	private boolean isClickProvience;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registe_selectprovience);
		AppManager.getAppManager().addActivity(this);
		initView();
		initData();
	}

	private void initView() {
		selectprovience_lv = (ListView) findViewById(R.id.selectprovience_lv);
		selectcity_lv = (ListView) findViewById(R.id.selectcity_lv);
		selectprovience_back = (ImageView) findViewById(R.id.selectprovience_back);
		selectprovience_lv.setOnItemClickListener(new pListener());
		selectcity_lv.setOnItemClickListener(new cListener());
		selectprovience_back.setOnClickListener(this);
	}

	private void initData() {
		// When offline only a toast appears; no request is made and both lists stay without
		// adapters.
		if (!MyTools.checkNetWorkStatus(this)) {
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
		} else {
			String URL_Provience=MyApp.URL_T;
			showDialog(this, "");
			loadCityList(URL_Provience);
		}
	}

	/** 加载城市数据 */
	private void loadCityList(String path) {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							JSONArray jsonA = jsonObject.getJSONArray("Provinces");
							if (jsonA.equals("")) {
								return;
							}
							jsonUtil(jsonA);
							// If nothing was parsed, the dialog is closed and the lists are left
							// unbound.
							if (provience==null||provience.isEmpty()) {
								closeDialog();
								return;
							} else {
								if (provienceAdapter==null) {
									provienceAdapter=new SelectCity_Adapter(provience, Registe_SelectProvience.this);
									selectprovience_lv.setAdapter(provienceAdapter);
								} else {
									provienceAdapter.notifyDataSetChanged();
								}
							}
							// Before any tap the city list shows the first province's cities,
							// which is why cListener can default to provience.get(0).
							ProvienceType proviencea = provience.get(0);
							// A province whose city entries failed to parse is in provience but
							// has no map entry, so this lookup yields null.
							cityList = map.get(proviencea.name);
							if (cityAdapter==null) {
								cityAdapter=new SelectCity_Adapter(cityList,Registe_SelectProvience.this);
								selectcity_lv.setAdapter(cityAdapter);
							} else {
								cityAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached after a normal bind and after a caught JSONException, so the
						// dialog closes in both cases.
						closeDialog();
					}
					@Override
					public void onFailure(HttpException error, String strMsg) {
						Toast.makeText(Registe_SelectProvience.this, "获取服务器数据失败", Toast.LENGTH_SHORT).show();
						closeDialog();
					}
				},"Demo_098ace89cefdd");
	}

	/** 解析json */
	private void jsonUtil(JSONArray jsonArray) {
		// Both collections are replaced with new instances on each parse rather than cleared.
		map = new HashMap<String, List<ProvienceType>>();
		provience = new ArrayList<ProvienceType>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// Each province is parsed in its own try, so a bad entry is skipped and the loop goes
			// on; e.g. if element 1 lacks "ProvinceId", elements 0 and 2 are still kept.
			try {
				List<ProvienceType> list = new ArrayList<ProvienceType>();
				JSONObject jo = jsonArray.getJSONObject(i);
				String name = jo.getString("Province");
				String pId = jo.getString("ProvinceId");
				JSONArray jocity = jo.getJSONArray("Citys");
				ProvienceType pcBean = new ProvienceType();
				pcBean.name = name;
				pcBean.Id = pId;
				// The province is added before its cities are read, so a failure inside the city
				// loop leaves it listed but without a map.put.
				provience.add(pcBean);
				for (int j = 0; j < jocity.length(); j++) {
					JSONObject cjo = jocity.getJSONObject(j);
					ProvienceType cityType = new ProvienceType();
					String cityname = cjo.getString("CityName");
					String cityid = cjo.getString("CityId");
					cityType.name = cityname;
					cityType.Id = cityid;
					list.add(cityType);
				}
				map.put(name, list);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selectprovience_back:
			finish();
			break;
		default:
			break;
		}
	}
	private class pListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The old city adapter is discarded and a new one is built for the tapped province's
			// cities.
			if (cityAdapter!=null) {
				cityAdapter.notifyDataSetChanged();
				cityAdapter=null;
			}
			isClickProvience=true;
			ProvienceType pro = provience.get(position);
			String provienceName=pro.name;
			cityList = map.get(provienceName);
			cityAdapter=new SelectCity_Adapter(cityList, Registe_SelectProvience.this);
			selectcity_lv.setAdapter(cityAdapter);
			// Province choice is stored in the shared model right away, before any city is picked.
			MyApp.model.ProName=provienceName;
			MyApp.model.ProID=pro.Id;
			// Marks the tapped row and forces the list to redraw so the highlight moves.
			provienceAdapter.setSelectedPosition(position);
			provienceAdapter.notifyDataSetInvalidated();
		}
	}
	private class cListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {
			// No province tapped means the user picked from the default list, which belongs to
			// provience.get(0).
			if (!isClickProvience) {
				MyApp.model.ProName=provience.get(0).name;
				MyApp.model.ProID=provience.get(0).Id;
			}
			ProvienceType city = cityList.get(position);
			String CityName=city.name;
			MyApp.model.CityName=CityName;
			MyApp.model.CtiyID=city.Id;
			cityAdapter.setSelectedPosition(position);
			cityAdapter.notifyDataSetInvalidated();
			// The caller learns through RESULT_OK that MyApp.model now holds province and city
			// names and IDs.
			setResult(RESULT_OK);
			finish();
		}
	}
}
