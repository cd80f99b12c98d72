/*
 * Shows the current doctor's QR code image, loaded from URL_ErWeiMa with the DoctorID appended;
 * the back image closes the screen.
 */
package com.ixmevia.doctor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.almelix.tools.AppManager;
import com.almelix.url.MyApp;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 医生二维码界面
 */
public class Activity_MyErweima extends Activity {
	
	private ImageView myerweima_back;//返回按钮
	private ImageView myerweima_img;//二维码图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myerweima);
		AppManager.getAppManager().addActivity(this);
		initView();
		initData();
	}

	private void initView() {
		myerweima_back=(ImageView) findViewById(R.id.myerweima_back);
		myerweima_img=(ImageView) findViewById(R.id.myerweima_img);
		
		//返回按钮点击事件
		myerweima_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * 获取二维码图片显示
	 */
	private void initData() {
		// displayImage loads the image asynchronously into myerweima_img.
		// ImageLoader.getInstance() must have been initialised with a configuration before this
		// call, otherwise it throws.
		ImageLoader.getInstance().displayImage(MyApp.URL_ErWeiMa + "&DoctorID="+ MyApp.model.DoctorID, myerweima_img);
	}
	
	
	
	
}
