/*
 * Shows a screen whose accept button opens Activity_Chat and whose header back control closes it.
 */
package com.ixmevia.doctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixmevia.doctor.activity.Activity_Chat;

public class Activity_Wenti extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_wenti);
	Button btn = (Button)findViewById(R.id.btn_accept);
	btn.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Activity_Wenti.this,Activity_Chat.class);
			// The layout resource id doubles as the request code; this class defines no
			// onActivityResult, so a returned result is not acted on here.
			startActivityForResult(intent, R.layout.activity_wenti);
		}
	});
	}

	// header_back of the shared layout activity_wenti calls onclick.
	public void onclick(View view) {
		finish();
	}
}
