/*
 * Shows a read-only detail screen of four title/info rows from a fixed JSON array, reusing the
 * schedule layout under its own header. onCreate finds the list and calls refresh, which parses
 * the array into ja and binds it through an anonymous JsonArrayCellAdapter. Every row uses
 * cell_alert with its arrow view hidden, and no click listener is installed.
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

public class Activity_DoctorReviewPlanInfo extends BaseActivity {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_calendar);
        ((TextView)findViewById(R.id.header_title)).setText("随访计划详情");
        listview = (ListView)findViewById(R.id.listview);
        // Must follow the findViewById call, since refresh calls setAdapter on listview.
        refresh();
    }

    ListView listview = null;
    void refresh() {
        String h = "[ {\"title\":\"患者人\",\"info\":\"王五\"},{\"title\":\"随访时间\",\"info\":\"2016-04-20 上午\"},{\"title\":\"联系方式\",\"info\":\"13888888888\"},{\"title\":\"随访内容\",\"info\":\"提醒复诊\"}]";
        // A JSONException prints the trace and leaves ja null, and that null is still passed to
        // the adapter.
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
                    // If "title" or "info" is absent, getString throws and the catch prints the
                    // trace. The jiantou view is hidden after the try, so the arrow disappears in
                    // either case.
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

            // Four cell_alert ids, one for each of the four elements of ja.
            @Override
            public int[] getCells() {
                return new int[]{R.layout.cell_alert, R.layout.cell_alert,
                        R.layout.cell_alert, R.layout.cell_alert};
            }
        });
    }

    CalendarPickerView calendar = null;
    JSONArray ja = null;

}
