/*
 * Launch screen that shows either a three-image guide pager or goes straight to login. onCreate
 * replaces the stored appFirstRun value with whether User.load succeeds, then onlyOne picks a
 * path. On first run it builds the guide images, adapter and page listener; otherwise it calls
 * User.login at once. The handler turns message 2 into a delayed move to Activity_Login and
 * message 3 into another onlyOne call. doLoging sends a GET with name and password and posts 2 on
 * network failure or a parse error.
 */
package com.ixmevia.doctor.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.almelix.bean.loginModel;
import com.almelix.fengbase.HttpUtils;
import com.almelix.fengbase.exception.HttpException;
import com.almelix.fengbase.http.ResponseInfo;
import com.almelix.fengbase.http.callback.RequestCallBack;
import com.almelix.fengbase.http.client.HttpRequest;
import com.almelix.fengbase.util.JsonUtil;
import com.almelix.tools.AppManager;
import com.almelix.url.MyApp;
import com.ixmevia.doctor.BaseActivity;
import com.ixmevia.doctor.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LogActivity extends BaseActivity {

    private ViewPager loading_vp;
    private ImageView[] mImageViews;
    private int[] images = new int[] {R.drawable.guide1, R.drawable.guide2,
            R.drawable.guide3};
    private Button loadingBtn;

    private SharedPreferences sharedPreferences;
    private boolean appFirstRun;
    private ImageView loading_log_iv;

    private List<loginModel> prolist;
    private Intent mIntent;

    /**
     * Created as a field during construction on the main thread, so messages are handled there.
     * Message 2 opens Activity_Login after 1500 ms and finishes this screen, message 3 reruns
     * onlyOne, and other values fall through.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    // This Handler is made inside handleMessage on the main thread, so the delayed
                    // Runnable also runs there.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mIntent = new Intent(LogActivity.this,
                                    Activity_Login.class);
                            LogActivity.this.startActivity(mIntent);
                            LogActivity.this.finish();
                        }
                    }, 1500);
                    break;
                case 3:
                    onlyOne();
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);
        AppManager.getAppManager().addActivity(this);

        sharedPreferences = getSharedPreferences("share", MODE_PRIVATE);
        // This value is overwritten by the User.load branch just below.
        appFirstRun = sharedPreferences.getBoolean("appFirstRun", true);

        if (User.load(this)) {
            appFirstRun = false;
        } else {
            appFirstRun = true;
        }

        loading_log_iv = (ImageView) findViewById(R.id.loading_log_iv);
        loading_vp = (ViewPager) findViewById(R.id.loading_vp);
        loadingBtn = (Button) findViewById(R.id.loading_btn);

        // The logo shows only when the guide is skipped.
        if (!appFirstRun) {
            loading_log_iv.setVisibility(View.VISIBLE);
        }

        onlyOne();
    }
    private void onlyOne(){
        // The editor is captured by the loadingBtn listener and written only when that button is
        // tapped.
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        if (appFirstRun) {
            mImageViews = new ImageView[images.length];
            for (int i = 0; i < mImageViews.length; i++) {
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mImageViews[i] = imageView;
                imageView.setImageResource(images[i]);
                // Only the last image, index 2 of three, gets a click that calls User.login.
                if (i == (mImageViews.length - 1)) {
                    imageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            User.login(LogActivity.this);
                        }
                    });
                }
            }
            loadingBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Both flags are written false and saved synchronously with commit before
                    // message 2 schedules the login screen.
                    editor.putBoolean("appFirstRun", false);
                    editor.putBoolean("isFirstRun", false);
                    editor.commit();
                    handler.sendEmptyMessage(2);
                }
            });

            MyAdapter myAdapter = new MyAdapter();
            loading_vp.setAdapter(myAdapter);

            // ViewPager滑动事件监听器
            loading_vp
                    .setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                        // 页面选中
                        @Override
                        public void onPageSelected(int position) {
                            super.onPageSelected(position);
                            // Index 1 is the middle image. Moving to page 0 or 2 hides the button
                            // again, so on the last page tapping the image is the way forward.
                            if (position == 1) {
                                loadingBtn.setVisibility(View.VISIBLE);

                            } else {
                                loadingBtn.setVisibility(View.GONE);
                            }
                        }
                    });
        } else {

             User.login(this);

        }
    }


    /**
     * Serves the prebuilt views in mImageViews instead of inflating new ones. instantiateItem adds
     * a view and destroyItem removes it, so each ImageView is attached at most once. POSITION_NONE
     * makes notifyDataSetChanged rebuild every page.
     */
    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        /**
         * The view is added at child index 0; isViewFromObject then matches it because the same
         * object is returned.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(mImageViews[position], 0);

            return mImageViews[position];
        }

        @Override
        public int getItemPosition(Object object) {

            return POSITION_NONE;
        }
    }

    /**
     * null stays null, so concatenation writes the text "null" into the URL. Example: "a b&c"
     * becomes "a+b%26c". UTF-8 is always supported, so the catch does not occur in practice.
     */
    private static String encodeQueryValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void doLoging(String name, String password) {

        final String url;
        // Parameters are joined with "&", so MyApp.URl_Loging must already contain a query string.
        url = MyApp.URl_Loging + "&name=" + encodeQueryValue(name) + "&password="
                + encodeQueryValue(password);

        HttpUtils httpUtils = new HttpUtils();

        // notimes adds the current epoch milliseconds, so each request URL differs from the last.
        httpUtils.send(HttpRequest.HttpMethod.GET, url + "&notimes="
                        + ((new Date()).getTime()),
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {

                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            // getString throws when "Results" is missing, which leads to message
                            // 2.
                            String array = json.getString("Results");
                            if (array != null) {

                                prolist = JsonUtil.deserializeList(array,
                                        loginModel.class);
                            }
                            // The first deserialized model becomes MyApp.model. Message 1 then
                            // hits the handler's default branch.
                            MyApp.model = prolist.get(0);
                            handler.sendEmptyMessage(1);
                        } catch (JSONException e) {
                            handler.sendEmptyMessage(2);
                            e.printStackTrace();
                        }

                    }
                }, "Demo_098ace89cefdd");

    }
}
