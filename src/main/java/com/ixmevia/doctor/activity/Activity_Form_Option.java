/*
 * Presents a single-choice list whose entries depend on the title passed in the intent, and either
 * saves the picked entry to the doctor's profile or navigates on. onCreate reads the title, name
 * and value extras, and initData fills rows for the matching title before installing the adapter.
 * An entry equal to value is marked as checked. A click on an ordinary option sends the pair
 * (name, chosen label) to the doctor edit endpoint through saveText, updates the cached person
 * info and finishes with RESULT_OK. Two titles act as menus instead: one opens a nested option
 * screen for the certificate type, the other opens Activity_Doctor_Profile in confirmed or pending
 * mode.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.almelix.tools.AppManager;
import com.almelix.url.MyApp;
import com.ixmevia.doctor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Form_Option extends Activity implements View.OnClickListener{
	private View back_bt;
	private ListView listview;
	private TextView title;

	/**
	 * Server field key taken from the name extra. saveText uses it both as the request parameter
	 * name and as the key written into the cached person info.
	 */
	private String name;

	/**
	 * One map per row, with keys name and value plus checked set to the string true or false on
	 * choice lists. The two menu titles leave checked out, so no mark is drawn for them.
	 */
	List<Map<String,String>> rows = new ArrayList<Map<String,String>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_form_option);
		AppManager.getAppManager().addActivity(this);
		initView();
		Bundle bd = getIntent().getExtras();
		title.setText(bd.getString("title"));
		name = bd.getString("name");
		// Passes the title after it is shown, so initData matches on the same text that the click
		// listener compares later.
		initData(title.getText().toString(),bd.getString("value"));
	}
	private void initView(){
		back_bt = findViewById(R.id.header_back);
		back_bt.setOnClickListener(this);
		title = (TextView)findViewById(R.id.tv_title);
		listview = (ListView)findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				// Certification menu: only the first row (certificate type) opens a nested
				// chooser, and the other rows just close this screen.
				if(title.getText().equals("医生认证")){
					if(i == 0){
						Intent itt = new Intent(Activity_Form_Option.this,Activity_Form_Option.class);
						Bundle options = new Bundle();
						options.putString("title", "证件类型");
						options.putString("name",name);
						itt.putExtras(options);
						// The nested screen gets the same name extra but no value extra, so none
						// of its options start checked.
						startActivityForResult(itt,3);
					}else{
						finish();
					}
				}else if(title.getText().equals("医生信息类别")){
					Bundle bd = getIntent().getExtras();
					// Row 0 opens the confirmed profile (pending false) and row 1 the pending edit
					// (pending true). This screen then finishes right away in both cases.
					if(i == 0){
						Bundle bd1 = new Bundle();
						bd1.putBoolean("pending",false);
						Intent itt = new Intent(Activity_Form_Option.this,Activity_Doctor_Profile.class);
						itt.putExtras(bd1);
						startActivityForResult(itt, 1);
						finish();
					}else{
						Bundle bd1 = new Bundle();
						bd1.putBoolean("pending",true);
						Intent itt = new Intent(Activity_Form_Option.this,Activity_Doctor_Profile.class);
						itt.putExtras(bd1);
						startActivityForResult(itt, 1);
						finish();
					}
				}else{
					// Saves the visible label of the tapped cell; the value keys are empty for
					// these rows.
					TextView tv1 =(TextView)view.findViewById(R.id.tv_name);
					saveText(tv1.getText().toString());
				}
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1&&resultCode==Activity.RESULT_OK)
		{
			// Request code 1 is the one used when opening Activity_Doctor_Profile. An OK result
			// blanks the first row's label.
			rows.get(0).put("name", "");
		}
	}
	@Override
	protected void onStart()
	{
		super.onStart();
		if ((title.equals("医生认证"))) {
			
		}
	}
	private void initData(String title,String value){
		// Each branch appends rows in display order, and a title matching none of them leaves the
		// list blank. This branch calls value.equals, so it needs a non-null value extra. The
		// other branches compare with o.equals(value) and simply mark nothing when value is null.
		if (title.equals("性别")){
			{ Map<String, String> row = new HashMap<String, String>();
				row.put("name", "男"); row.put("value", "");
				row.put("checked", value.equals("男")?"true":"false");
				rows.add(row);
			}
			{ Map<String, String> row = new HashMap<String, String>();
			row.put("name", "女"); row.put("value", "");
			row.put("checked", value.equals("女")?"true":"false");
			rows.add(row);
			}
		}else if (title.equals("职称")){
			// For example, value 主任医师 marks only the second row checked; a value not in the array
			// marks none.
			for(String o:new String[]{"主治医师","主任医师","副主任医师","住院医师","助理医师","主任药师","副主任药师","主管药师","药师","药士"}){
				Map<String, String> row = new HashMap<String, String>(); row.put("name", o); row.put("value", "");
				row.put("checked", o.equals(value)?"true":"false"); rows.add(row);
			}
		}else if (title.equals("专业属性")){
			for(String o:new String[]{"耳部","鼻部","咽喉","全部"}){
				Map<String, String> row = new HashMap<String, String>(); row.put("name", o); row.put("value", "");
				row.put("checked", o.equals(value)?"true":"false");rows.add(row);
			}
		}else if(title.equals("所在城市")){
			for(String o:new String[]{"北京","上海","广州","其它"}){
				Map<String, String> row = new HashMap<String, String>();row.put("name", o); row.put("value", "");
				row.put("checked", o.equals(value)?"true":"false");rows.add(row);
			}
		}
		else if(title.equals("医生认证")){
			for(String o:new String[]{"证件类型","医师执业证 相片页","医师执业证 姓名页"}){
				Map<String, String> row = new HashMap<String, String>();row.put("name", o); 
				// Only the certificate-type row carries the current value; the two photo rows get
				// neither a value nor a checked key.
				if(o.equals("证件类型")){
					row.put("value", value);
				}
				rows.add(row);
			}
		}else if(title.equals("证件类型")){
			for(String o:new String[]{"医师执业证","医师资格证","工作证"}){
				Map<String, String> row = new HashMap<String, String>();row.put("name", o); row.put("value", "");
				row.put("checked", o.equals(value)?"true":"false");rows.add(row);
			}
		}else if(title.equals("医生信息类别")){
			Bundle bd = getIntent().getExtras();
			String[] arrs = {"已认证信息","修改中信息"};
			// The second label reflects the review state: status 2 and status 3 each add their own
			// suffix, and any other status keeps the plain label.
			if(User.PreApprovalStatus==2){
				arrs[1] = "修改中信息(等待审核中)";
			} else if(User.PreApprovalStatus==3){
				arrs[1] = "修改中信息(审核失败)";
			}
			for(String o:arrs){
				Map<String, String> row = new HashMap<String, String>();row.put("name", o); row.put("value", "");
				rows.add(row);
			}
		}
		listview.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if(convertView == null){
					convertView = LayoutInflater.from(Activity_Form_Option.this).inflate(R.layout.cell_option, null);
				}
				Map<String,String> row = (Map<String,String>)getItem(position);
				
				TextView tv1 = (TextView)convertView.findViewById(R.id.tv_name);
				tv1.setText(row.get("name"));
				
				ImageView tv_star = (ImageView)convertView.findViewById(R.id.iv_check);
				// The containsKey check covers rows built without a checked entry. INVISIBLE keeps
				// the check mark's space in the layout, while GONE would drop it.
				if(row.containsKey("checked") && row.get("checked").equals("true")){
					tv_star.setVisibility(View.VISIBLE);
				}else{
					tv_star.setVisibility(View.INVISIBLE);
				}
				
				return convertView;
			}
			
			@Override
			public long getItemId(int position) {
				// Every row reports id 0, and the click listener works from the position argument
				// instead.
				return 0;
			}
			
			@Override
			public Object getItem(int position) {
				return rows.get(position);
			}
			
			@Override
			public int getCount() {
				return rows.size();
			}
		});
	}

    private void saveText(String value){
    	// the server stores gender as "1" (male) or "2" (female)
    	if(name!=null&&name.equalsIgnoreCase("Gender")){
    		// Any label other than 男 becomes 2, so this mapping only suits the two-row gender
    		// list.
    		if(value.equalsIgnoreCase("男")){
    			value = "1";
    	    }else{
    	    	value = "2";
    	    }
    	}
    	// Copied into a final local so the anonymous callback can capture it after value has been
    	// reassigned.
    	final String value2 = value;
        String url = String.format("%s/api/doctors/edit/%d", MyApp.URL_GBase, User.user_id);
        Server.request(url, new String[]{name, value2}, false, new IAsyncWaitor() {
            @Override
            public void onResponse(CallResult cr) {
                if (cr.isOK()) {
                    try {
                        // Writes the accepted value into the person info from
                        // User.getPersonInfo(true) under the same field key. A JSON failure here
                        // is only logged, and the screen still closes with RESULT_OK.
                        JSONObject joPerson = User.getPersonInfo(true);
                        joPerson.put(name, value2);
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                    setResult(Activity.RESULT_OK);
                    finish();
                } else
                    Toast.makeText(Activity_Form_Option.this, cr.getError(), Toast.LENGTH_LONG).show();
            }
            @Override
            public Context getContext() {
                return Activity_Form_Option.this;
            }
        });
    }

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()){
		case R.id.header_back:
			finish();
			break;
		}
	}


	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
