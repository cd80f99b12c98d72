/*
 * Shows one question, passed as a JSON string in the "wenti" extra, and lets the doctor accept it.
 * onCreate parses the string into wenti and fills in the name, age, visited-doctor flag and
 * content. It hides the pictures block when Pictures is JSON null or an empty string. The accept
 * button and onclick both call admit, which requests the accept URL through Server.request. On
 * success it stores the asker's display data with User.setUserAvatar, opens a RongIM private chat
 * when the client instance exists, and finishes; JSON errors are only printed.
 */
package com.ixmevia.doctor.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.almelix.url.MyApp;
import com.ixmevia.doctor.R;

import io.rong.imkit.RongIM;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Wenti extends Activity {

    /**
     * The parsed question; the click and response handlers later read Id, UserId, Avatar,
     * DisplayName, Status and CallName from it.
     */
    JSONObject wenti;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wenti);

        Bundle bd = getIntent().getExtras();
        try {
            // A malformed string jumps to the catch and leaves every later view in this block
            // unset.
            wenti = new JSONObject(bd.getString("wenti"));
            TextView tv = (TextView) findViewById(R.id.tv_name);
            tv.setText(wenti.getString("CallName"));
            tv.setText(String.format("%s", wenti.getString("CallName")));
            tv = (TextView) findViewById(R.id.tv_age);
            tv.setText(wenti.getString("Age"));
            tv = (TextView) findViewById(R.id.tv_yesno);
            // Shows 是 when IsVisitedDoctor is true and 否 otherwise; org.json also accepts the
            // strings "true" and "false".
            tv.setText(wenti.getBoolean("IsVisitedDoctor") ? "是" : "否");
            tv = (TextView) findViewById(R.id.tv_content);
            tv.setText(wenti.getString("Content"));
            // The if below sets the visibility again and also hides the block when Pictures is an
            // empty string.
            findViewById(R.id.ll_pictures).setVisibility(wenti.get("Pictures") == JSONObject.NULL ? View.GONE : View.VISIBLE);
            if(wenti.get("Pictures") == JSONObject.NULL || wenti.getString("Pictures").isEmpty()){
                findViewById(R.id.ll_pictures).setVisibility(View.GONE);
            } else {
                findViewById(R.id.ll_pictures).setVisibility(View.VISIBLE);
                wenti.optString("Pictures");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Id is read from wenti at click time, with User.user_id passed as the second id.
        Button btn = (Button) findViewById(R.id.btn_accept);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    admit(wenti.getInt("Id"),User.user_id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void admit(int questid, int userid) {
        String pref = MyApp.URL_GBase;

        String path = "api/consults/admit";

        // Example: base "B", question 17 and user 5 give "B/api/consults/admit/17/5".
        String url = String.format("%s/%s/%d/%d", pref, path, questid, userid);

        // The reply arrives in onResponse as a CallResult; getContext hands Server this activity.
        Server.request(url, null, false, new IAsyncWaitor() {
            @Override
            public void onResponse(CallResult cr) {
                // isOK needs both a parsed reply and code 0.
                if(cr.isOK()) {
                    Toast.makeText(Activity_Wenti.this, "抢答成功", Toast.LENGTH_SHORT).show();

                    try {
                        int uid = wenti.getInt("UserId");
                        String avt = wenti.getString("Avatar");
                        // The array order is display name, avatar, question id and status, all as
                        // strings.
                        User.setUserAvatar(uid, new String[]{wenti.getString("DisplayName"), avt, String.format("%d", wenti.getInt("Id")), String.format("%d", wenti.getInt("Status"))});

                        // When RongIM has no instance yet, a toast is shown instead, and the
                        // activity still finishes.
                        if(RongIM.getInstance() != null)
                            RongIM.getInstance().startPrivateChat(Activity_Wenti.this, String.format("%d", uid), wenti.getString("CallName"));
                        else
                            Toast.makeText(Activity_Wenti.this, "融云尚未就绪,无法聊天!", Toast.LENGTH_LONG).show();

                        Activity_Wenti.this.finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // getError falls back to the reply's message when no error text is set.
                    Toast.makeText(Activity_Wenti.this, cr.getError(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public Context getContext() {
                return Activity_Wenti.this;
            }
        });
    }

    /**
     * The header back view closes the screen; any other view accepts the question just as the
     * button does.
     */
    public void onclick(View view) {
        try {
            if (view.getId() == R.id.header_back) {
                finish();
            } else {
                admit(wenti.getInt("Id"),User.user_id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
