/*
 * Shows the names of the patients passed in by the caller, with a text box for a reminder message.
 * initData reads the selhuanzhe array extra, copies each entry into prolist and joins the names
 * with commas into the name label. The click handler acts only on the back button, which finishes
 * the screen.
 */
package com.ixmevia.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.almelix.bean.selhuanzhe;
import com.almelix.tools.AppManager;

import java.util.ArrayList;
import java.util.List;

public class Activity_SendTiXing extends BaseActivity implements
		View.OnClickListener {
	private ImageView sendtixing_back;
	private EditText sendtixing_content;
	private TextView sendtixing_name;
	private Button sendtixing_send;
	private List<selhuanzhe> prolist;
	private StringBuffer sb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendtixing);
		AppManager.getAppManager().addActivity(this);
		initView();
		initData();
	}

	private void initView() {
		sendtixing_back = (ImageView) findViewById(R.id.sendtixing_back);
		sendtixing_content = (EditText) findViewById(R.id.sendtixing_content);
		sendtixing_name = (TextView) findViewById(R.id.sendtixing_name);
		sendtixing_send = (Button) findViewById(R.id.sendtixing_send);
		sendtixing_back.setOnClickListener(this);
		sendtixing_send.setOnClickListener(this);
		prolist = new ArrayList<selhuanzhe>();
		// prolist and sb are created here, so initView has to run before initData appends to them.
		sb = new StringBuffer();
	}

	private void initData() {
		Intent i = getIntent();
		// The extra is read as an Object[], and each element is cast to selhuanzhe.
		Object[] objs = (Object[]) i.getSerializableExtra("selhuanzhe");
		for (int x = 0; x < objs.length; x++) {
			selhuanzhe user = (selhuanzhe) objs[x];
			prolist.add(user);
			sb.append(user.name + ",");
		}
		// Drops the trailing comma added after the last name, so "A,B," becomes "A,B".
		sb.deleteCharAt(sb.length() - 1);
		sendtixing_name.setText(sb.toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendtixing_back:
			finish();
			break;

		default:
			break;
		}
	}
}
