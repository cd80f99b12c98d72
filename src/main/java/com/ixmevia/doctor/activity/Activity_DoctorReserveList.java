/*
 * Lists five title/info rows from a fixed JSON array on the shared schedule layout under its own
 * header. Tapping any row opens Activity_DoctorReserveInfo. onCreate installs that listener and
 * then calls refresh, which parses the array into ja and binds it through an anonymous
 * JsonArrayCellAdapter that uses cell_alert for every row. Unlike the detail screens, renderView
 * leaves the arrow view visible.
 */
package com.ixmevia.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmevia.doctor.BaseActivity;
import com.ixmevia.doctor.R;
import com.squareup.timessquare.CalendarPickerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_DoctorReserveList extends BaseActivity {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_calendar);
        ((TextView)findViewById(R.id.header_title)).setText("网络预约");
        listview = (ListView)findViewById(R.id.listview);
        // The handler ignores position and id. Its Intent carries no extras, so every row opens
        // the same detail screen with nothing about which row was tapped.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent();
                it.setClass(Activity_DoctorReserveList.this, Activity_DoctorReserveInfo.class);
                startActivity(it);
            }
        });
        // refresh runs only after listview has been found, because it calls setAdapter on that
        // field.
        refresh();
    }

    ListView listview = null;
    void refresh() {
        // Five objects, each with the "title" and "info" keys that renderView reads.
        String h = "[ {\"title\":\"张三\",\"info\":\"鼻炎\"},{\"title\":\"李四\",\"info\":\"中耳炎\"},{\"title\":\"王五\",\"info\":\"咽炎\"},{\"title\":\"赵六\",\"info\":\"鼻炎\"},{\"title\":\"钱七\",\"info\":\"鼻炎\"}]";
        // A parse failure prints the trace and leaves ja null, and that null still reaches the
        // adapter.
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
                    // getString throws if a key is missing. The catch prints the trace, so a row
                    // can end up with its title set and its info unchanged.
                    try {
                        TextView t = (TextView) view.findViewById(R.id.title);
                        t.setText(item.getString("title"));
                        TextView s = (TextView) view.findViewById(R.id.info);
                        s.setText(item.getString("info"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Five cell_alert ids, one for each element of ja.
            @Override
            public int[] getCells() {
                return new int[]{R.layout.cell_alert, R.layout.cell_alert,
                        R.layout.cell_alert, R.layout.cell_alert, R.layout.cell_alert};
            }
        });
    }

    CalendarPickerView calendar = null;
    JSONArray ja = null;

}
