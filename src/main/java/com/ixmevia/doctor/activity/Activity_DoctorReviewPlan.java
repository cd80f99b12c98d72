/*
 * Lists five title/info rows from a fixed JSON array on the shared schedule layout under its own
 * header. Tapping any row opens Activity_DoctorReviewPlanInfo. onCreate wires the click listener
 * before calling refresh, which parses the array into ja and binds it with an anonymous
 * JsonArrayCellAdapter that uses cell_alert for every row. renderView writes each item's two text
 * fields and leaves the arrow view visible.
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

public class Activity_DoctorReviewPlan extends BaseActivity {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_calendar);
        ((TextView)findViewById(R.id.header_title)).setText("随访计划");
        listview = (ListView)findViewById(R.id.listview);
        // Every position leads to the same detail screen. The Intent has no extras, so nothing
        // about the tapped row is passed on.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent it = new Intent();
                    it.setClass(Activity_DoctorReviewPlan.this, Activity_DoctorReviewPlanInfo.class);
                    startActivity(it);
            }
        });
        // The listview field is set just above, and refresh depends on that because it calls
        // setAdapter on it.
        refresh();
    }

    ListView listview = null;
    void refresh() {
        // Five objects, each carrying the "title" and "info" keys used by renderView.
        String h = "[ {\"title\":\"张三\",\"info\":\"提醒复诊\"},{\"title\":\"李四\",\"info\":\"了解病情\"},{\"title\":\"王五\",\"info\":\"提醒复诊\"},{\"title\":\"赵六\",\"info\":\"提醒复诊\"},{\"title\":\"钱七\",\"info\":\"了解病情\"}]";
        // If parsing throws, the trace is printed and ja remains null, which is then passed to the
        // adapter anyway.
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
                    // A missing key makes getString throw. Only the trace is printed, so the title
                    // can be set while the info keeps its earlier text.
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

            // Five cell_alert ids, one for each element of ja. The two lengths need to be changed
            // together.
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
