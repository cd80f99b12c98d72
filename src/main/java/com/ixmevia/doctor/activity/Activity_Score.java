/*
 * Shows the doctor's point balance and point history and lets them request a cash withdrawal.
 * onCreate installs a list whose row 0 is a summary header and whose later rows are history
 * records. loadScore then fetches the summary into score_summary; on success, loadDetails fetches
 * page 1 of up to 100 records into score_records. Each reply refreshes the list. A successful
 * withdrawal request from doclick reloads both, and fmtMicrometer adds thousands separators to the
 * numbers shown.
 */
package com.ixmevia.doctor.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.almelix.url.MyApp;
import com.ixmevia.doctor.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Score extends Activity {
	/**
	 * Filled by loadScore and loadDetails. Each stays null until its request succeeds, and the
	 * adapter and fillHeader treat null as nothing to show.
	 */
	JSONObject score_summary;
	JSONArray score_records;
	ListView mListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
 		setContentView(R.layout.activity_score);
		mListView = (ListView) findViewById(R.id.listview);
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
				// One header row plus one row per record; with no records loaded, only the header
				// appears.
				return score_records == null ? 1 : score_records.length() + 1;
			}
			@Override  
			public int getViewTypeCount() {  
			    return 2;  
			}
			// A convertView is inflated only when it is null. Two view types therefore keep the
			// list from handing a recycled header view to a record row, or the reverse.
			@Override  
			public int getItemViewType(int position) {  
			    return position == 0 ? 0 : 1;  
			} 
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if(convertView == null){
					convertView = LayoutInflater.from(Activity_Score.this).inflate(position == 0 ? R.layout.cell_score_header : R.layout.cell_score, null);
				}
				if(position == 0){
					fillHeader(convertView);
				}else{
					try {
						// Record rows are shifted by one for the header, so list position 3 shows
						// record index 2.
						fillRecord(convertView, score_records.getJSONObject(position - 1));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return convertView;
			}
		});
		
		loadScore(User.user_id);
	}
	
	/**
	 * Groups digits by thousands and keeps as many decimals as the input has, up to two: "1234567"
	 * gives "1,234,567", "1234.5" gives "1,234.5" and "1234.50" gives "1,234.50". A leading minus
	 * is stripped, the rest is formatted, and the sign is put back. Text that does not parse
	 * formats as 0.
	 */
	public static String fmtMicrometer(String text){  
	    DecimalFormat df = null;  
	    if(text.startsWith("-")){
	        return "-" + fmtMicrometer(text.substring(1, text.length()));
	    }
	    if(text.indexOf(".") > 0){  
	        if(text.length() - text.indexOf(".") - 1 == 0){  
	            df = new DecimalFormat("###,##0.");  
	        }else if(text.length() - text.indexOf(".") - 1 == 1){  
	            df = new DecimalFormat("###,##0.0");  
	        }else{  
	            df = new DecimalFormat("###,##0.00");  
	        }  
	    }else{  
	        df = new DecimalFormat("###,##0");  
	    }  
	    double number = 0.0;  
	    try {  
	        number = Double.parseDouble(text);  
	    } catch (Exception e) {}  
	    return df.format(number);  
	}
	
	private void fillHeader(View view){
		if(score_summary != null){
			try {
				// getDouble throws if any of the three keys is missing, and the catch then leaves
				// all header fields unchanged. Cash keeps two decimals, so 1234.5 shows as "¥
				// 1,234.50", while both point totals are cut to whole numbers, so 99.9 shows as
				// 99.
				double cashWithdrawable = score_summary.getDouble("CashWithdrawable");
				double pointAccumulated = score_summary.getDouble("PointAccumulated");
				double point = score_summary.getDouble("Point");
				
				((TextView) view.findViewById(R.id.tv_score_cash)).setText(String.format("¥ %s", fmtMicrometer(String.format("%.2f", cashWithdrawable))));
				((TextView) view.findViewById(R.id.tv_score_total)).setText(fmtMicrometer(String.format("%d", (int)point)));
				((TextView) view.findViewById(R.id.tv_score_cash_score)).setText(fmtMicrometer(String.format("%d", (int)pointAccumulated)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void fillRecord(View view, JSONObject jo){
		try {
			int p = jo.getInt("Point");
			((TextView) view.findViewById(R.id.tv_score)).setText(fmtMicrometer(String.format("%d", p)));
			String name = jo.getString("Action");
			((TextView) view.findViewById(R.id.tv_name)).setText(name);
			// The raw CreateTime is shown first and then replaced by just its yyyy-MM-dd part when
			// it parses; if parsing fails, the full string stays.
			name = jo.getString("CreateTime");
			((TextView) view.findViewById(R.id.tv_time)).setText(name);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date dt;
			try {
				dt = sdf.parse(jo.getString("CreateTime"));
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");  
				TextView tv = ((TextView) view.findViewById(R.id.tv_time));
				tv.setText(dateFormat.format(dt));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Click handler for the withdraw button. The request carries the doctor id as a form field,
	 * and on success it reloads the summary, which in turn reloads the records.
	 */
	public void doclick(View v) {
		if(v.getId() == R.id.btn_pull_cash){
			String url = String.format("%s/api/points/exchange/0", MyApp.URL_GBase);
			Server.request(url, new String[] { "doctorid", User.user_id + "" }, false, new IAsyncWaitor() {
	
				@Override
				public Context getContext() {
					return Activity_Score.this;
				}
	
				@Override
				public void onResponse(CallResult cr) {
					if (cr.isOK()) {
						Toast.makeText(Activity_Score.this, "提现申请成功!", Toast.LENGTH_LONG).show();
						loadScore(User.user_id);
					} else {
						Toast.makeText(Activity_Score.this, cr.getError(), Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}
	
	private void loadScore(final int userid) {
		String url = String.format("%s/api/points/summary/doctors/%d", MyApp.URL_GBase, userid);
		Server.request(url, null, false, new IAsyncWaitor() {
			@Override
			public Context getContext() {
				return Activity_Score.this;
			}

			@Override
			public void onResponse(CallResult cr) {
				if (cr.isOK()) {
					score_summary = cr.getData();
					((BaseAdapter)mListView.getAdapter()).notifyDataSetChanged();
					// Records load only after the summary succeeds, so a failed summary request
					// also leaves the history unloaded.
					loadDetails(userid, 1);
				} else {
					Toast.makeText(Activity_Score.this, cr.getError(), Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	private void loadDetails(int userid, int page) {
		String url = String.format("%s/api/points/doctors/%d/pages/%d/size/100", MyApp.URL_GBase, userid, page);
		Server.request(url, null, false, new IAsyncWaitor() {

			@Override
			public Context getContext() {
				return Activity_Score.this;
			}

			@Override
			public void onResponse(CallResult cr) {
				if (cr.isOK()) {
					try {
						// If the reply has no PageContent, the previous records stay and the list
						// is still refreshed.
						score_records = cr.getData().getJSONArray("PageContent");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					((BaseAdapter)mListView.getAdapter()).notifyDataSetChanged();
				} else {
					Toast.makeText(Activity_Score.this, cr.getError(), Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
