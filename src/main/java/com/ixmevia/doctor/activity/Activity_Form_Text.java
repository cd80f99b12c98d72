/*
 * Edits one text field of the doctor's profile, or shows a read-only message with a follow-up
 * button. The intent supplies the title, an optional hint, an optional readonly flag, the current
 * value and the field name. The header save button sends the field name and edited text to the
 * doctor edit endpoint. On success it updates the cached person info, asks Activity_Doctor_Profile
 * to refresh and finishes with RESULT_OK. When the name is 拒绝理由, the save button is hidden and a
 * bottom button is shown instead.
 */
package com.ixmevia.doctor.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.almelix.tools.AppManager;
import com.almelix.url.MyApp;
import com.ixmevia.doctor.BaseActivity;
import com.ixmevia.doctor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Form_Text extends BaseActivity implements View.OnClickListener{
	private View back_bt;
	private TextView value;
	private TextView title;
	private Button btSave;

	private String name;

	List<Map<String,String>> rows = new ArrayList<Map<String,String>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_form_text);
		AppManager.getAppManager().addActivity(this);
		initView();
		Bundle bd = getIntent().getExtras();
		title.setText(bd.getString("title"));
			if(bd.containsKey("hint"))
				value.setHint(bd.getString("hint"));
			// Without a readonly extra the field stays editable; readonly true disables it.
			if(bd.containsKey("readonly"))
				value.setEnabled(!bd.getBoolean("readonly"));
			value.setText(bd.getString("value"));
		name = bd.getString("name");
		Button btBottom = (Button)findViewById(R.id.btn_bottom);
		// The name extra must be present, since equalsIgnoreCase is called on it directly.
		btBottom.setVisibility(name.equalsIgnoreCase("拒绝理由")?View.VISIBLE:View.GONE);
		if(name.equalsIgnoreCase("拒绝理由")){
			findViewById(R.id.header_right).setVisibility(View.GONE);
			btBottom.setText("再次修改医生信息");
		}
		initData();
	}
	private void initView(){
		back_bt = findViewById(R.id.header_back);
		back_bt.setOnClickListener(this);
		title = (TextView)findViewById(R.id.tv_title);
		value = (EditText)findViewById(R.id.et_value);

        btSave = (Button)findViewById(R.id.header_right);
        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveText(value.getText().toString());
            }
        });
	}

    /**
     * A failed call shows the server error as a long toast and keeps the screen open, so the user
     * can save again.
     */
    private void saveText(final String value2){
        String url = String.format("%s/api/doctors/edit/%d", MyApp.URL_GBase, User.user_id);
        Server.request(url, new String[]{name, value2}, false, new IAsyncWaitor() {
            @Override
            public void onResponse(CallResult cr) {
                if (cr.isOK()) {
                    try {
                        JSONObject joPerson = User.getPersonInfo(true);
                        joPerson.put(name, value2);
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                    setResult(Activity.RESULT_OK);
                    // Runs after the cached person info is updated, so the profile screen
                    // refreshes from the new value.
                    Activity_Doctor_Profile.REFRESH();
                    finish();
                } else
                    Toast.makeText(Activity_Form_Text.this, cr.getError(), Toast.LENGTH_LONG).show();
            }
            @Override
            public Context getContext() {
                return Activity_Form_Text.this;
            }
        });
    }

	private void initData(){
	}
		
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()){
		case R.id.header_back:
			finish();
			break;
		case R.id.btn_bottom:
			// Only resets the local status and returns OK; no request is sent to the server.
			User.PreApprovalStatus = 0;
			setResult(Activity.RESULT_OK);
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
