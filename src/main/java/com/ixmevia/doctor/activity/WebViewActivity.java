/*
 * Shows a web page passed in the intent extras (title, contentId, collected, readonly, url), with
 * header buttons to go back, share the page, or toggle it as a favorite. The favorite state lives
 * in collected, is mirrored by the collect icon, and is flipped only after the server accepts the
 * change. readonly hides both the share and collect controls.
 */
package com.ixmevia.doctor.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.almelix.tools.MyTools;
import com.almelix.tools.TasckActivity;
import com.almelix.url.MyApp;
import com.ixmevia.doctor.BaseActivity;
import com.ixmevia.doctor.R;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout header_left;
	private TasckActivity tasckActivity;
	private ImageView ivCollect;
	private WebView web;
	private int content_id;
	/**
	 * collected picks both the add or cancel endpoint and the icon; both flags default to false
	 * when their extras are absent.
	 */
	private boolean collected=false, readonly=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_webview);
		tasckActivity = new TasckActivity();
		tasckActivity.addFirstActivity(this);
		Bundle bd=getIntent().getExtras();
		String url = null;
		if(bd!=null){
			String title=bd.getString("title");
			if(title!=null){
				TextView tv=(TextView) findViewById(R.id.header_title);
				tv.setText(title);
			}
			if(bd.containsKey("contentId"))
				content_id=bd.getInt("contentId");
			if(bd.containsKey("collected"))
				collected=bd.getBoolean("collected");
			if(bd.containsKey("readonly")){
				readonly=bd.getBoolean("readonly");
			}
			if(readonly){
				findViewById(R.id.rl_shar_position).setVisibility(View.INVISIBLE);
				findViewById(R.id.iv_collect).setVisibility(View.INVISIBLE);				
			}
			if(bd.containsKey("url"))
				url=bd.getString("url");						
		}
		// Must run before the next line, which uses ivCollect.
		initView();
		ivCollect.setBackgroundResource(collected?R.drawable.collected:R.drawable.collect);
		
		// Without a url extra the view stays blank and is not registered.
		if( url!=null ){
			MyTools.webviewRegister(web);
			web.loadUrl(url);
		}
	}

	private void initView() {
		header_left = (LinearLayout) findViewById(R.id.header_back);
		ivCollect= (ImageView) findViewById(R.id.iv_collect);
		web=(WebView) findViewById(R.id.webview);
	}

	/**
	 * onClick forwards here. The collect case falls into default, which only breaks, so nothing
	 * extra runs.
	 */
	public void doclick(View v) {
		switch (v.getId()) {
		case R.id.header_back:// 返回
			finish();
			break;
		case R.id.iv_shar:
			share();
			break;
		case R.id.iv_collect:
			addCollect();
		default:
			break;
		}
	}
	


	/**
	 * Title and url are read from the WebView when the user taps, so after in-page navigation the
	 * current page is shared, not the url that was passed in.
	 */
	private void share() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
		oks.setTitle(web.getTitle());
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl(web.getUrl());
		// text是分享文本，所有平台都需要这个字段
		oks.setText(web.getTitle());
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl(web.getUrl());

		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		
		// 启动分享GUI
		oks.show(this);
	}
	public void  addCollect(){
		// With user_id 7, collected false and content_id 12 this requests
		// ".../api/users/7/favorites/add?contentid=12"; content_id is 0 when no contentId extra
		// was given.
		String url=String.format("%s/api/users/%d/favorites/%s", MyApp.URL_GBase,User.user_id,collected?"cancel":"add");
		Server.request(url, new String[]{"contentid",String.format("%d", content_id)}, false, new IAsyncWaitor() {
			
			@Override
			public void onResponse(CallResult cr) {
				// Runs before the outcome check, so the caller gets RESULT_OK even when the
				// request failed.
				WebViewActivity.this.setResult(RESULT_OK);
				if(cr.isOK()){
					// The message is chosen before collected flips, so it describes the action
					// just completed.
					Toast.makeText(WebViewActivity.this, collected?"取消收藏成功!":"添加收藏成功", Toast.LENGTH_SHORT).show();
					collected=!collected;
					ivCollect.setBackgroundResource(collected?R.drawable.collected:R.drawable.collect);			
					
				}else{
					Toast.makeText(WebViewActivity.this, cr.getError(), Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public Context getContext() {
				return WebViewActivity.this;
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		doclick(arg0);
		
	}
}
