/*
 * A themed dialog that shows a caller-supplied message with confirm and cancel buttons: confirm
 * calls the listener's refreshUi and then dismisses, while cancel only dismisses.
 */
package com.almelix.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixmevia.doctor.R;

public class PointOut_Dialog extends Dialog {

	private Button affirm_bt;
	private Button cancel_bt;
	private TextView outpoint_message;
	private refreshUIListener listenr;
	private String message;

	public PointOut_Dialog(Context context) {
		super(context);
	}

	public PointOut_Dialog(Context context, refreshUIListener listenr,
			String message, int theme) {
		super(context, theme);
		this.listenr = listenr;
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pointout_dialog);
		outpoint_message = (TextView) findViewById(R.id.outpoint_message);
		affirm_bt = (Button) findViewById(R.id.affirm_bt);
		cancel_bt = (Button) findViewById(R.id.cancel_bt);

		affirm_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener runs while the dialog is still showing; the dismiss comes after it
				// returns.
				listenr.refreshUi();
				dismiss();
			}
		});

		cancel_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The text is applied once, in onCreate, after the views are found, so it shows the
		// message held when the dialog is first created.
		outpoint_message.setText(message);
	}

	public interface refreshUIListener {
		public abstract void refreshUi();
	}

}
