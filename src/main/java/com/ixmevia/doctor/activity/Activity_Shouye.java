/*
 * Sorts the doctor's consultations into three lists and shows one of them at a time. loadData
 * fetches every consultation for User.user_id and files each one into rows by its Status. It then
 * tells the three QuestionAdapters to redraw, and each adapter reads its own slot of rows. It runs
 * on every onResume, and REFRESH also runs it on the main thread through handler while the screen
 * is alive. A tap on a pending row opens Activity_Wenti with that row's JSON. A tap on an
 * in-progress row opens a private chat.
 */
package com.ixmevia.doctor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.almelix.url.MyApp;
import com.ixmevia.doctor.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;

/**
 * 问答 tab: the doctor's consultations from URl_Consults in three lists: waiting to be taken
 * (status 0), in progress (1, or 3 while a finish request is pending) and completed (the rest).
 */
public class Activity_Shouye extends Activity {

    /** Set in onCreate and cleared in onDestroy, so REFRESH only reaches a live screen. */
    private static Activity_Shouye THIS;

    /**
     * Created in onCreate on the main thread, so REFRESH can post loadData onto the main thread
     * from the IM thread.
     */
    private Handler handler;
    /**
     * Index 0, 1 and 2 match the indexes of rows and of the tab buttons, so list i always shows
     * rows[i].
     */
    private ListView[] lists;
    /**
     * Each slot stays null until the first successful response, which is why getCount checks for
     * null before reading it.
     */
    private JSONArray[] rows = new JSONArray[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shouye_tabs);
        // Published only after setContentView, so a REFRESH that arrives later finds a screen
        // whose handler is about to be set on the next line.
        THIS = this;
        handler = new Handler();

        lists = new ListView[] {(ListView) findViewById(R.id.listview1),
                (ListView) findViewById(R.id.listview2), (ListView) findViewById(R.id.listview3)};
        int[] cells = {R.layout.cell_question_pending, R.layout.cell_question_doing,
                R.layout.cell_question_complete};
        // Each adapter keeps only its index, not an array, so loadData can swap in new JSONArrays
        // and a notifyDataSetChanged is enough to show them.
        for (int i = 0; i < 3; i++) {
            lists[i].setAdapter(new QuestionAdapter(i, cells[i]));
        }
        // The whole pending row is handed over as a JSON string under "wenti"; the receiving
        // screen parses it back.
        lists[0].setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Activity_Shouye.this, Activity_Wenti.class);
                Bundle bd = new Bundle();
                bd.putString("wenti", rows[0].optJSONObject(position).toString());
                intent.putExtras(bd);
                startActivity(intent);
            }
        });
        lists[1].setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any of UserId, DisplayName, Avatar, Id, Status or CallName missing throws
                // JSONException, and then no chat is opened.
                JSONObject wenti = rows[1].optJSONObject(position);
                try {
                    // The four strings go to User.setUserAvatar before the chat starts: name,
                    // avatar, consultation id and status, with the numbers formatted as decimal
                    // text.
                    User.setUserAvatar(wenti.getInt("UserId"), new String[] {wenti.getString("DisplayName"),
                            wenti.getString("Avatar"), String.format("%d", wenti.getInt("Id")),
                            String.format("%d", wenti.getInt("Status"))});
                    RongIM.getInstance().startPrivateChat(Activity_Shouye.this,
                            String.format("%d", wenti.getInt("UserId")), wenti.getString("CallName"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        int[] tabs = {R.id.problem_rb, R.id.uncomplete_rb, R.id.complete_rb};
        // Each button shows its own list while checked and hides it once unchecked, so the visible
        // list follows whichever tab is checked.
        for (int i = 0; i < 3; i++) {
            // Captured as a final local so each listener toggles its own list rather than reading
            // lists[i] later.
            final ListView lv = lists[i];
            ((RadioButton) findViewById(tabs[i])).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    lv.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes a consultation that changed status on another screen
        // move lists on return.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        THIS = null;
    }

    /** Called from the IM thread for every message; reloads the lists on the main thread. */
    public static void REFRESH(Message message) {
        // Reads THIS once into a local, so an onDestroy that clears THIS between the null check
        // and the post cannot cause a null dereference here.
        final Activity_Shouye shouye = THIS;
        if (shouye != null) {
            shouye.handler.post(new Runnable() {
                @Override
                public void run() {
                    shouye.loadData();
                }
            });
        }
    }

    private void loadData() {
        // The user id is sent as decimal text under "userid"; the response's data object is
        // expected to hold the array under "PageContent".
        Server.request(MyApp.URl_Consults, new String[] {
                "userid", String.format("%d", User.user_id)
        }, false, new IAsyncWaitor() {
            @Override
            public void onResponse(CallResult result) {
                if (result.isOK()) {
                    try {
                        JSONArray all = result.getData().getJSONArray("PageContent");
                        // All three arrays are replaced before filling, so every response rebuilds
                        // the lists from scratch; rows from an earlier load neither linger nor
                        // appear twice.
                        for (int i = 0; i < 3; i++) {
                            rows[i] = new JSONArray();
                        }
                        for (int i = 0; i < all.length(); i++) {
                            JSONObject jo = all.getJSONObject(i);
                            int status = jo.getInt("Status");
                            // Status 0 goes to list 0, 1 or 3 goes to list 1, and any other value
                            // goes to list 2. For example, Status 3 lands in the in-progress list
                            // and Status 2 in the completed list.
                            rows[status == 0 ? 0 : status == 1 || status == 3 ? 1 : 2].put(jo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    for (ListView lv : lists) {
                        ((BaseAdapter) lv.getAdapter()).notifyDataSetChanged();
                    }
                } else {
                    // A failed request leaves rows as they were and shows only the error text.
                    Toast.makeText(Activity_Shouye.this, result.getError(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public Context getContext() {
                return Activity_Shouye.this;
            }
        });
    }

    /**
     * One instance per list, each with its fixed cell layout, so a recycled row view always has
     * the layout that this list needs.
     */
    private class QuestionAdapter extends BaseAdapter {
        private final int list;
        private final int cell;

        QuestionAdapter(int list, int cell) {
            this.list = list;
            this.cell = cell;
        }

        @Override
        public int getCount() {
            // Before the first successful load, and for a list with no rows, this returns 0.
            return rows[list] == null ? 0 : rows[list].length();
        }

        @Override
        public Object getItem(int position) {
            return rows[list].optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reusing convertView without a layout check is sound here because every row of one
            // adapter is inflated from the same cell.
            if (convertView == null) {
                convertView = LayoutInflater.from(Activity_Shouye.this).inflate(cell, null);
            }
            // Only CallName and Content are shown; a missing key shows as an empty string because
            // of optString.
            JSONObject jo = (JSONObject) getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(jo.optString("CallName"));
            ((TextView) convertView.findViewById(R.id.tv_content)).setText(jo.optString("Content"));
            return convertView;
        }
    }
}
