/*
 * Lets the user view and change a daily time window that the server stores for the current doctor.
 * onCreate builds a two-row list for start and end, then calls loadRunPeriod, which fetches both
 * times into startDateTime and endDateTime and refreshes the list. Tapping a row opens the
 * matching time picker through showDialog. Picking a time calls setRunPeriod with the new value
 * and the unchanged other end. Times travel as "yyyy-MM-dd HH:mm:ss" strings, but only the hour
 * and minute are shown or edited.
 */
package com.ixmevia.doctor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.almelix.url.MyApp;
import com.ixmevia.doctor.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class Activity_RunPeriod extends Activity {
	/**
	 * Both hold server-format strings such as "1900-01-01 09:05:00" and stay null until a request
	 * succeeds.
	 */
	String startDateTime;
	String endDateTime;
	ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_run_setup);
		mListView = (ListView) this.findViewById(R.id.listview);
		// The adapter always has two rows: row 0 is the start time and row 1 the end time. The row
		// position also serves as the dialog id.
		mListView.setAdapter(new BaseAdapter() {
			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if(convertView == null){
					convertView = LayoutInflater.from(Activity_RunPeriod.this).inflate(position == 0 ? R.layout.cell_time_start : R.layout.cell_time_end, null);
				}
				convertView.setTag(position == 0 ? "BeginTime" : "EndTime");
				TextView tv = (TextView) convertView.findViewById(R.id.tv_name);
				tv.setText(position == 0 ? "开始时间" : "结束时间");
				TextView tvValue = (TextView) convertView.findViewById(R.id.tv_value);
				// While a time is still null nothing is written to the value field, so the row
				// keeps its layout's default text until loading finishes.
				if(position == 0 && startDateTime != null){
					tvValue.setText(formatDate(startDateTime, "HH:mm"));
				}else if(position == 1 && endDateTime != null){
					tvValue.setText(formatDate(endDateTime, "HH:mm"));
				}
				return convertView;
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Position 0 or 1 becomes the dialog id that onCreateDialog switches on.
				Activity_RunPeriod.this.showDialog(position);
			}
		});
		loadRunPeriod();
	}
	
	void loadRunPeriod() {
		String url = String.format("%s/api/doctors/%d/getnotifyperiod", MyApp.URL_GBase, User.user_id);
		Server.request(url, null, false, new IAsyncWaitor() {

			@Override
			public Context getContext() {
				return Activity_RunPeriod.this;
			}

			@Override
			public void onResponse(CallResult cr) {
				if (cr.isOK()) {
					JSONObject jo = cr.getData();
					// optString never returns null, so after a successful reply both fields are
					// non-null even when a key is absent.
					startDateTime = jo.optString("BeginTime");
					endDateTime = jo.optString("EndTime");
					((BaseAdapter)mListView.getAdapter()).notifyDataSetChanged();
				} else {
					Toast.makeText(Activity_RunPeriod.this, cr.getError(), Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	/**
	 * Reformats a server timestamp, so "1900-01-01 09:05:00" with "HH:mm" gives "09:05". A null
	 * argument, or a string that does not match yyyy-MM-dd HH:mm:ss, yields an empty string
	 * instead of an exception.
	 */
	String formatDate(String date, String fmt){
		String s = "";
		if(date != null && fmt != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date dt;
			try {
				dt = sdf.parse(date);
				SimpleDateFormat timeFormat = new SimpleDateFormat(fmt);
				s = timeFormat.format(dt);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return s;
	}
	
	/**
	 * Sends both ends together so the server receives the whole window. The fields change only
	 * after the server accepts, so a failed save leaves the displayed times as they were and shows
	 * the error instead.
	 */
	void setRunPeriod(final String value1, final String value2){
		String url = String.format("%s/api/doctors/%d/setnotifyperiod", MyApp.URL_GBase, User.user_id);
		Server.request(url, new String[] {"BeginTime", value1, "EndTime", value2}, false, new IAsyncWaitor() {

			@Override
			public Context getContext() {
				return Activity_RunPeriod.this;
			}

			@Override
			public void onResponse(CallResult cr) {
				if (cr.isOK()) {
					startDateTime = value1;
					endDateTime = value2;
					((BaseAdapter)mListView.getAdapter()).notifyDataSetChanged();
				} else {
					Toast.makeText(Activity_RunPeriod.this, cr.getError(), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Builds the picker for dialog id 0 (start) or 1 (end); any other id returns null. The
	 * platform's showDialog creates a dialog once per id and reuses it afterwards, so the initial
	 * time comes from the values present at the first tap.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Starts at the current time, so if the stored value is not loaded yet or does not parse,
		// the picker opens at now.
		Calendar c = Calendar.getInstance();
		switch (id) {
		case 0:
		case 1: {
			if(id == 0 && startDateTime != null){
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date dt = sdf.parse(startDateTime);
					c.setTime(dt);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}else if(id == 1 && endDateTime != null){
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date dt = sdf.parse(endDateTime);
					c.setTime(dt);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			dialog = new TimePickerDialog(
	    			this,
	    			new TimePickerDialog.OnTimeSetListener() {
	    		        @Override
	    		        public void onTimeSet(TimePicker view, int hourOfDay, int minute){
	    		        	if(id == 0){
	    		        		// A pick of 9 and 5 becomes "1900-01-01 09:05:00". The date part
	    		        		// is fixed, because formatDate and the picker read back only the
	    		        		// hour and minute.
	    		        		setRunPeriod(String.format("1900-01-01 %02d:%02d:00", hourOfDay, minute), endDateTime);
	    		        	}else if(id == 1){
	    		        		setRunPeriod(startDateTime, String.format("1900-01-01 %02d:%02d:00", hourOfDay, minute));
	    		        	}
	    		        }
	    		    }, 
	    		    c.get(Calendar.HOUR_OF_DAY),					//Hour
	    		    c.get(Calendar.MINUTE),							//minute
	    		    false);
			break;
		}
		default:
			break;
		}
		return dialog;
	}
}
