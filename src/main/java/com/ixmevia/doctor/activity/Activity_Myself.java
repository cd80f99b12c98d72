/*
 * Shows the signed-in doctor's own page: name, title and portrait come from
 * User.getPersonInfo(false), and ImageLoader loads the portrait with a default drawable in its
 * options. doclick routes each menu row to its screen. The profile row first refreshes data
 * through User.updateDoctorInfo and, once that answers, showProfile picks a screen from
 * User.PreApprovalStatus. Umeng analytics is paused and resumed with the activity, and back must
 * be pressed twice within two seconds to quit.
 */
package com.ixmevia.doctor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.almelix.tools.AppManager;
import com.almelix.tools.MyTools;
import com.ixmevia.doctor.BaseActivity;
import com.ixmevia.doctor.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Myself extends BaseActivity {

	private TextView myself_name, myself_title;
    private ImageView myself_touxiang, myself_statetype;
    
    private Intent intent;
	private ScrollView myself_sv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myself_new);
		// >>> > > 将Activity添加到管理器中
		AppManager.getAppManager().addActivity(this);

		// >>> > > 初始化视图
		initView();

		// >>> > > 初始化数据
		initData();
	}

	private void initView() {
		// -----------------------个人信息-----------------------
		myself_touxiang = (ImageView) findViewById(R.id.myself_touxiang);
		myself_statetype = (ImageView) findViewById(R.id.myself_statetype);
		myself_name = (TextView) findViewById(R.id.myself_name);
		myself_title = (TextView) findViewById(R.id.myself_title);
	
		myself_sv = (ScrollView) findViewById(R.id.myself_sv);
		
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Scrolls back to the top each time the page is shown again.
		myself_sv.smoothScrollTo(0, 0);
		MobclickAgent.onResume(this);
		
	}

	// 数据获取
	private void initData() {
			// >>> > > 医生的信息
			JSONObject jo = User.getPersonInfo(false);
			if (jo != null) {
				try {
					// getString throws when a key is missing, so a missing "Title" leaves the name
					// set but skips the title and portrait; the catch only logs it.
					myself_name.setText(jo.getString("Name"));
					myself_title.setText(jo.getString("Title"));
					String img = User.getPersonInfo(false).getString(
							"Portrait");
					ImageLoader.getInstance().displayImage(img,
							myself_touxiang,
							MyTools.createOptions(R.drawable.touxiang));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

	}

	// 点击事件
	public void doclick(View view) {
		// Public with a single View parameter, the shape a layout onClick attribute needs; this
		// class never registers it itself. Unlisted ids fall to default and do nothing.
		switch (view.getId()) {
		case R.id.lnl_myself_jifen:
			startActivity(new Intent(this, Activity_Score.class));
			break;
		case R.id.lnl_myself_pinjia:
			startActivity(new Intent(this, Activity_Evaluation.class));
			break;
		case R.id.lnl_myself_fav:
			intent = new Intent(this, Activity_Favorite.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.lnl_myself_profile:
			preProfile(this);
			break;
		case R.id.lnl_myself_msg_setup:
			// >>> > > 消息免打扰时段
			startActivity(new Intent(this, Activity_RunPeriod.class));
			break;
		case R.id.lnl_myself_sys_setup:
			// >>> > > 系统设置
			startActivity(new Intent(this, Activity_SysSetup.class));
			break;

		default:
			break;
		}
	}
	
	
	void preProfile(final Activity context) {
		User.updateDoctorInfo(new IAsyncWaitor() {
			@Override
			public void onResponse(CallResult cr) {
				// showProfile runs for every response, whatever cr reports, so the next screen
				// opens after each refresh attempt.
				showProfile();
			}

			@Override
			public Context getContext() {
				return Activity_Myself.this;
			}

		});
	}
	
	void showProfile() {
		// Status 1, 2 or 3 opens the option form with its title and name set to the doctor-info
		// category; any other value opens the profile screen with pending false. Both use request
		// code 1.
		if (User.PreApprovalStatus == 1 || User.PreApprovalStatus == 2
				|| User.PreApprovalStatus == 3) {
			Bundle options = new Bundle();
			Intent itt = new Intent(this, Activity_Form_Option.class);
			options.putString("title", "医生信息类别");
			options.putString("name", "医生信息类别");
			itt.putExtras(options);
			startActivityForResult(itt, 1);
		} else {
			Bundle bd = new Bundle();
			bd.putBoolean("pending", false);
			Intent itt = new Intent(this, Activity_Doctor_Profile.class);
			itt.putExtras(bd);
			startActivityForResult(itt, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	// >>> > > 再按一次后退--》退出应用
	private long mExitTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// mExitTime starts at 0, so the first press always shows the toast. Example: a press
			// at 10000 ms stores 10000; another at 11500 is 1500 apart, not over 2000, so the app
			// exits; one at 12500 would show the toast again instead.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				MyTools.showToast(this, getString(R.string.exit));
				mExitTime = System.currentTimeMillis();
			} else {

				// >>> > > 友盟 ---》结束进程
				MobclickAgent.onKillProcess(this);
				AppManager.getAppManager().AppExit(this);
			}
			flag = true;
			break;
		}
		}
		// Back is consumed by returning true, so super never finishes this activity on its own;
		// other keys go to super.
		return flag ? flag : super.onKeyDown(keyCode, event);
	}
}
