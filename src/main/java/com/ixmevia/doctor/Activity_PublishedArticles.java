/*
 * Shows the published-articles layout, and its only behavior is the back image finishing the
 * activity. It registers with AppManager as the other screens do.
 */
package com.ixmevia.doctor;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.almelix.tools.AppManager;

public class Activity_PublishedArticles extends BaseActivity implements View.OnClickListener{
	private ImageView publishedarticle_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_published_articles);
		AppManager.getAppManager().addActivity(this);
		initView();
	}

	private void initView() {
		publishedarticle_back=(ImageView) findViewById(R.id.publishedarticle_back);
		publishedarticle_back.setOnClickListener(this);
	}

	/**
	 * Only the back view is given this listener, so the default branch is never reached from this
	 * screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publishedarticle_back:
			finish();
			break;

		default:
			break;
		}
	}

}
