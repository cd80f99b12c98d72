/*
 * Shows the chat layout and sets RESULT_OK at once, so a caller waiting for a result gets OK
 * however the screen closes; the right header button and the header back view both finish it.
 */
package com.ixmevia.doctor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixmevia.doctor.R;

public class Activity_Chat extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		
		setResult(RESULT_OK);
		
		Button btn = (Button)findViewById(R.id.header_right);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}

	public void doclick(View view) {
		if (view.getId() == R.id.header_back) {
			finish();
		}
	}
}
