/*
 * Shows a read-only detail screen of four title/info rows taken from a fixed JSON array, reusing
 * the schedule screen's layout under its own header. onCreate finds the list and calls refresh,
 * which parses the array into ja and binds it through an anonymous JsonArrayCellAdapter. No click
 * listener is set, every row uses cell_alert, and each row's arrow view is hidden.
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

public class Activity_DoctorOutPatient extends BaseActivity {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_calendar);
        ((TextView)findViewById(R.id.header_title)).setText("出诊");
        listview = (ListView)findViewById(R.id.listview);
        // This call must come after the findViewById line, since refresh dereferences listview.
        refresh();
    }

    ListView listview = null;
    void refresh() {
        String h = "[ {\"title\":\"医院\",\"info\":\"长庚医院\"},{\"title\":\"科室\",\"info\":\"耳鼻喉科\"},{\"title\":\"出诊日期\",\"info\":\"2016-5-9\"},{\"title\":\"出诊时段\",\"info\":\"上午\"}]";
        // If parsing fails, the trace is printed and ja stays null on this first call, yet it is
        // still handed to the adapter.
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
                    // A missing key makes getString throw, and the catch prints the trace and
                    // leaves the later text unset. The jiantou view is hidden after the try, so it
                    // is gone even in that case.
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

            // Four cell_alert ids, one for each element of ja, so every row uses the same layout.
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
