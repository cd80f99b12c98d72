/*
 * Shows a schedule screen whose list starts with a month calendar row and then has three summary
 * rows, each of which opens its own screen when tapped. onCreate sets the layout and header, finds
 * the list, installs the click handler and then calls refresh. refresh parses a fixed JSON array
 * into ja and gives it to an anonymous JsonArrayCellAdapter. That adapter's renderView fills
 * either the calendar row or a title/info row, chosen by layout id, and its getCells gives one
 * layout id for each array element.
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

import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_DoctorCanlendar extends BaseActivity {

    /**
     * listview has to be assigned before refresh runs, because refresh calls setAdapter on it.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_calendar);
        ((TextView)findViewById(R.id.header_title)).setText("我的日程");
        listview = (ListView)findViewById(R.id.listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 1 to 3 match the three titled elements of ja. Position 0, the calendar
                // row, has no branch, so tapping it opens nothing.
                if (position==1) {
                    Intent it = new Intent();
                    it.setClass(Activity_DoctorCanlendar.this, Activity_DoctorOutPatient.class);
                    startActivity(it);
                }else if (position==2) {
                    Intent it = new Intent();
                    it.setClass(Activity_DoctorCanlendar.this, Activity_DoctorReserveList.class);
                    startActivity(it);
                }else if (position==3) {
                    Intent it = new Intent();
                    it.setClass(Activity_DoctorCanlendar.this, Activity_DoctorReviewPlan.class);
                    startActivity(it);
                }
            }
        });
        refresh();
    }

    /**
     * Stays null until onCreate looks it up, so refresh is only valid after that point.
     */
    ListView listview = null;
    void refresh() {
        // Element 0 is an empty object that only fills the slot for the calendar row, whose
        // rendering reads no keys.
        String h = "[{},{\"title\":\"上午出诊\",\"info\":\"耳鼻喉科\"},{\"title\":\"网络预约\",\"info\":\"共5人\"},{\"title\":\"随访计划\",\"info\":\"共6人\"}]";
        // On a JSONException the stack trace is printed and ja keeps its earlier value, which is
        // null on the first call, and that value is still passed to the adapter.
        try {
            ja = new JSONArray(h);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listview.setAdapter(new JsonArrayCellAdapter(this, ja) {
            @Override
            public void renderView(int layoutRes, JSONObject item, View view) {
                if (item != null) {
                    // The branch is chosen by layout id and not by the item's content, since the
                    // calendar element has no fields to test.
                    if (layoutRes==R.layout.cell_calendar) {
                        // The bounds cover the current calendar year. In 2024, for example,
                        // minDate comes from "2024-01-01" and maxDate from "2025-01-01", so
                        // today's date falls inside the window.
                        int year = Calendar.getInstance().get(Calendar.YEAR);
                        Date minDate = Datetime.dateFromString(year + "-01-01");
                        Date maxDate = Datetime.dateFromString((year + 1) + "-01-01");
                        Date selectDate = new Date();
                        // Each render of the calendar row stores the view it finds in the calendar
                        // field, replacing any earlier one.
                        calendar = (CalendarPickerView) view.findViewById(R.id.calendar_view);
                        // withSelectedDate expects selectDate to lie between minDate and maxDate,
                        // with maxDate itself excluded.
                        CalendarPickerView.FluentInitializer fi = calendar.init(minDate, maxDate);
                        fi.inMode(CalendarPickerView.SelectionMode.SINGLE).withSelectedDate(selectDate);
                    } else {
                        (view.findViewById(R.id.image)).setBackgroundResource(R.drawable.circle_blue);
                        try {
                            // If "title" or "info" is missing, getString throws. The title may
                            // already be set when the info lookup fails, and the catch only prints
                            // the trace.
                            TextView t = (TextView) view.findViewById(R.id.title);
                            t.setText(item.getString("title"));
                            TextView s = (TextView) view.findViewById(R.id.info);
                            s.setText(item.getString("info"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Has the same length as ja (four). cell_calendar sits at index 0, lining up with the
            // empty element there, and the three alert cells follow.
            @Override
            public int[] getCells() {
                return new int[]{R.layout.cell_calendar, R.layout.cell_alert,
                        R.layout.cell_alert, R.layout.cell_alert};
            }
        });
    }

    CalendarPickerView calendar = null;
    /**
     * Set by refresh and read only when the adapter is built.
     */
    JSONArray ja = null;

}
