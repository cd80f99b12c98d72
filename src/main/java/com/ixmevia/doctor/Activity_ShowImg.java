/*
 * Shows the activity_showimg layout with no other behavior, extending Activity directly without
 * AppManager registration.
 */
package com.ixmevia.doctor;

import android.app.Activity;
import android.os.Bundle;

public class Activity_ShowImg extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showimg);
	}
}
