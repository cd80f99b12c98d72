/*
 * Final registration screen: shows the DoctorID held in MyApp.model and, on tapping
 * input_zhongyibao, opens Activity_TabHostMain and closes itself.
 */
package com.ixmevia.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.almelix.tools.AppManager;
import com.almelix.url.MyApp;
import com.ixmevia.doctor.activity.Activity_TabHostMain;

/**
 * 注册第三个界面
 */
public class Register_DoctorDataThree_Activity extends BaseActivity {
	private Button doctor_id;
	private Button input_zhongyibao;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registerdoctordatathree);
		AppManager.getAppManager().addActivity(this);
		initView();
		initData();
	}

	private void initView() {
		
		doctor_id=(Button) findViewById(R.id.doctor_id);
		input_zhongyibao=(Button) findViewById(R.id.input_zhongyibao);
		input_zhongyibao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Register_DoctorDataThree_Activity.this,Activity_TabHostMain.class));
				// Finishing here keeps Back from returning to this registration screen.
				finish();
				
			}
		});
		
	}

	private void initData() {
		// Concatenating with an empty string turns the value into text whatever its type; a null
		// reference would display as "null".
		doctor_id.setText(MyApp.model.DoctorID+"");
	}
 
	
}
