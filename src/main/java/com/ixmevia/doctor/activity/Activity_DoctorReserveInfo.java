/*
 * Shows a read-only detail screen of ten title/info rows from a fixed JSON array, reusing the
 * schedule layout under its own header. onCreate finds the list and calls refresh. refresh parses
 * the array into ja and binds it with an anonymous JsonArrayCellAdapter, whose renderView writes
 * each item's "title" and "info" into cell_alert views and hides the arrow. No click listener is
 * set, so tapping a row does nothing.
 */
package com.ixmevia.doctor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmevia.doctor.BaseActivity;
import com.ixmevia.doctor.R;
import com.squareup.timessquare.CalendarPickerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_DoctorReserveInfo extends BaseActivity {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_calendar);
        ((TextView)findViewById(R.id.header_title)).setText("预约详情");
        listview = (ListView)findViewById(R.id.listview);
        // refresh needs listview to be assigned already, because it calls setAdapter on it.
        refresh();
    }

    ListView listview = null;
    void refresh() {
        // Ten objects, each with "title" and "info" keys, the two keys renderView reads.
        String h = "[ {\"title\":\"就诊人\",\"info\":\"王五\"},{\"title\":\"预约医生\",\"info\":\"李小针\"},{\"title\":\"预约时段\",\"info\":\"2016-04-20 上午\"},{\"title\":\"初／复诊\",\"info\":\"初诊\"},{\"title\":\"疾病信息\",\"info\":\"未知\"},{\"title\":\"就诊科室\",\"info\":\"耳鼻喉科\"},{\"title\":\"门诊类型\",\"info\":\"专家门诊\"},{\"title\":\"就诊医院\",\"info\":\"长庚医院\"},{\"title\":\"挂号费用\",\"info\":\"10.0\"},{\"title\":\"预约单号\",\"info\":\"Y20150411133910234\"}]";
        // On a JSONException the trace is printed and ja stays null, and the adapter is still
        // created with that null.
        try {
            ja = new JSONArray(h);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listview.setAdapter(new JsonArrayCellAdapter(this, ja) {
            @Override
            public void renderView(int layoutRes, JSONObject item, View view) {
                if (item != null) {
                    (view.findViewById(R.id.image)).setBackgroundResource(R.drawable.circle_blue);
                    // A missing "title" or "info" key makes getString throw. The catch prints the
                    // trace, any text already set stays, and the arrow is still hidden because
                    // that step is outside the try.
                    try {
                        TextView t = (TextView) view.findViewById(R.id.title);
                        t.setText(item.getString("title"));
                        TextView s = (TextView) view.findViewById(R.id.info);
                        s.setText(item.getString("info"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    (view.findViewById(R.id.jiantou)).setVisibility(View.GONE);
                }
            }

            // Ten cell_alert ids, matching the ten elements of ja. If an element is added to the
            // JSON, an id must be added here too to keep the lengths equal.
            @Override
            public int[] getCells() {
                return new int[]{R.layout.cell_alert, R.layout.cell_alert,
                        R.layout.cell_alert, R.layout.cell_alert,
                        R.layout.cell_alert, R.layout.cell_alert,
                        R.layout.cell_alert, R.layout.cell_alert,
                        R.layout.cell_alert, R.layout.cell_alert};
            }
        });
    }

    CalendarPickerView calendar = null;
    JSONArray ja = null;

}
