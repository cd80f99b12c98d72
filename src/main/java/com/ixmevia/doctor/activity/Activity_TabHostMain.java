/*
 * Hosts three child activities as tabs tagged A_TAB, C_TAB and D_TAB and switches between them
 * from three bottom radio buttons. onCreate finds the buttons, then init wires their listeners and
 * calls setupIntent, which is where mTabHost is first assigned, so nothing may touch mTabHost
 * before init runs. When a button becomes checked, onCheckedChanged first resets all three buttons
 * to their unselected colour and icon through reBack, then highlights the chosen one and slides to
 * its tab. The slide direction comes from comparing the current tab index with a fixed number.
 * Every icon swap is followed by setButtonRect, because setCompoundDrawablesWithIntrinsicBounds
 * puts the drawable back to its own size. A second back press within two seconds closes the app.
 */
package com.ixmevia.doctor.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.almelix.tools.AppManager;
import com.almelix.tools.MyTools;
import com.almelix.tools.ShrefUtil;
import com.ixmevia.doctor.R;

/**
 * 主界面(底部Tab)
 */
public class Activity_TabHostMain extends TabActivity implements
		CompoundButton.OnCheckedChangeListener {

	/** TabHost容器 **/
	public TabHost mTabHost;
	/** Intent **/
	private Intent mAIntent, mCIntent, mDIntent;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
	 * the first press always shows the toast, because current time minus 0 is above 2000.
	 */
	private long mExitTime;
	RadioButton btn_shouye, btn_wenxian, btn_myself;

	private ShrefUtil mShrefUtil;
	/**是否第一次进入该界面**/
	private boolean firstIn = false;
	/**
	 * 父类重写
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The thread policy only logs disk reads, disk writes and network use on the main thread.
		// The VM policy logs leaked SQLite objects and then kills the process through
		// penaltyDeath.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
				.build());

		// The layout must contain the tab host and the three radio buttons looked up below.
		setContentView(R.layout.maintabs);
		// 进入后前一个进入动画
		firstIn = false;
		// This enter animation plays once on creation; firstIn stays false so the first onResume
		// does not replace it.
		overridePendingTransition(R.anim.in_rightleft, R.anim.out_rightleft);

		mShrefUtil = new ShrefUtil(this, "data");
		// 初始化按钮并设置点击事件.
		btn_shouye = (RadioButton) findViewById(R.id.radio_btn_shouye);
		btn_wenxian = (RadioButton) findViewById(R.id.radio_btn_wenxian);
		btn_myself = (RadioButton) findViewById(R.id.radio_btn_myself);

		// 初始化Intent对象

		init();

		// Tab 0 is A_TAB because it is added first. No check event fires here, so the home
		// button's selected colour and icon are set by hand and then resized back to 21 dp.
		mTabHost.setCurrentTab(0);
		btn_shouye.setTextColor(getResources().getColor(R.color.tab_dibu));
		Drawable shouyeDrawable = getResources().getDrawable(
				R.drawable.tab_shouye_2);
		btn_shouye.setCompoundDrawablesWithIntrinsicBounds(null, shouyeDrawable,
				null, null);
		setButtonRect(btn_shouye, 21);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * 初始化内容物
	 */
	private void init() {
		// The three intents must exist before setupIntent builds tab specs from them.
		mAIntent = new Intent(this, Activity_Shouye.class);
		mCIntent = new Intent(this, Activity_DiscoveryNew.class);
		mDIntent = new Intent(this, Activity_Myself.class);

		// The home button starts unclickable as the selected tab; the other two branches of
		// onCheckedChanged make it clickable again.
		btn_shouye.setClickable(false);

		// 设置监听事件
		btn_shouye.setOnCheckedChangeListener(this);
		// The activity listens on all three buttons; only callbacks with isChecked true do any
		// work.
		btn_wenxian.setOnCheckedChangeListener(this);
		btn_myself.setOnCheckedChangeListener(this);

		// 设置图片大小
		setButtonRect(btn_shouye, 21);
		// Each button's top drawable from the layout is sized to 21 dp, so each must have one or
		// setButtonRect throws.
		setButtonRect(btn_wenxian, 21);
		setButtonRect(btn_myself, 21);

		// 启动Intent
		setupIntent();
	}

	/**
	 * Sizes the top compound drawable (index 1) to dw dp wide and high, keeping its left and top.
	 * The button must have a top drawable; otherwise d[1] is null and this throws.
	 */
	void setButtonRect(RadioButton btn, int dw) {
		// The array holds the left, top, right and bottom drawables in that order.
		Drawable[] d = btn.getCompoundDrawables();

		Rect bounds = d[1].copyBounds();

		// Right and bottom are absolute coordinates, so the result is dw dp square only when left
		// and top are 0. That holds after setCompoundDrawablesWithIntrinsicBounds, which places
		// bounds at 0,0. Example: with scaledDensity 2.0, 21 dp gives right = bottom = 42 px.
		bounds.bottom = (int) dp2px(dw);

		bounds.right = (int) dp2px(dw);
		d[1].setBounds(bounds);

		// Passing the drawables back makes the button measure again with the new bounds.
		btn.setCompoundDrawables(d[0], d[1], d[2], d[3]);
	}

	/**
	 * Uses scaledDensity, which includes the user's font scale, so icons grow with the text size
	 * setting. Example: density 3.0 with font scale 1.3 gives 3.9 × 21 = 81.9, which setButtonRect
	 * truncates to 81 px.
	 */
	public float dp2px(float dpVal) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		return displayMetrics.scaledDensity * dpVal;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The button losing its check also reports, with isChecked false, and is ignored so that
		// one tap switches tabs only once.
		if (isChecked) {
			// The index is read before switching; setCurrentTabWithAnim compares it with the fixed
			// number to pick the slide direction.
			int currentTab = mTabHost.getCurrentTab();
			// Every button is reset first, so after this branch only the chosen one shows the
			// selected state.
			reBack();
			switch (buttonView.getId()) {
			case R.id.radio_btn_shouye:
				btn_shouye.setTextColor(getResources()
						.getColor(R.color.tab_dibu));
				Drawable shouyeDrawable = getResources().getDrawable(
						R.drawable.tab_shouye_2);
				btn_shouye.setCompoundDrawablesWithIntrinsicBounds(null,
						shouyeDrawable, null, null);
				// The next values 0, 1 and 3 only pick the slide direction against the current
				// index. The tab itself is chosen by tag.
				setCurrentTabWithAnim(currentTab, 0, "A_TAB");
				setButtonRect(btn_shouye, 21);
				break;

			case R.id.radio_btn_myself:
				btn_shouye.setClickable(true);
				btn_myself.setTextColor(getResources()
						.getColor(R.color.tab_dibu));
				Drawable myselfDrawable = getResources().getDrawable(
						R.drawable.tab_myself_2);
				btn_myself.setCompoundDrawablesWithIntrinsicBounds(null,
						myselfDrawable, null, null);
				setButtonRect(btn_myself, 21);
				// D_TAB sits at index 2, but 3 is larger than every tab index 0 to 2. Moving to it
				// therefore always takes the right-to-left slide. Example: from C_TAB, 1 > 3 is
				// false.
				setCurrentTabWithAnim(currentTab, 3, "D_TAB");

				break;

			case R.id.radio_btn_wenxian:
				btn_shouye.setClickable(true);
				btn_wenxian.setTextColor(getResources()
						.getColor(R.color.tab_dibu));

				Drawable drawable = getResources().getDrawable(
						R.drawable.tab_wenxian_2);
				btn_wenxian.setCompoundDrawablesWithIntrinsicBounds(null,
						drawable, null, null);
				// Example: from D_TAB (index 2), 2 > 1 is true, so the view slides left to right.
				// From A_TAB (index 0) it slides right to left.
				setCurrentTabWithAnim(currentTab, 1, "C_TAB");
				setButtonRect(btn_wenxian, 21);
				break;
			default:
				break;
			}
		}
	}

	// 切换Tab并根据方向播放动画
	private void setCurrentTabWithAnim(int now, int next, String tag) {
		// The first getCurrentView returns the outgoing tab's view and the second returns the
		// incoming one, so the animation must start before and after setCurrentTabByTag in this
		// order. A lower target number means sliding left to right.
		if (now > next) {
			mTabHost.getCurrentView().startAnimation(
					AnimationUtils
							.loadAnimation(this, R.anim.out_leftright));
			mTabHost.setCurrentTabByTag(tag);
			mTabHost.getCurrentView().startAnimation(
					AnimationUtils.loadAnimation(this, R.anim.in_leftright));
		} else {
			mTabHost.getCurrentView().startAnimation(
					AnimationUtils
							.loadAnimation(this, R.anim.out_rightleft));
			mTabHost.setCurrentTabByTag(tag);
			mTabHost.getCurrentView().startAnimation(
					AnimationUtils.loadAnimation(this, R.anim.in_rightleft));
		}
	}

	/**
	 * Puts all three buttons in the unselected state, using text_color and the _1 icons, each
	 * resized to 21 dp.
	 */
	private void reBack() {
		btn_shouye.setTextColor(getResources().getColor(
				R.color.text_color));
		Drawable shouyeDrawable = getResources().getDrawable(
				R.drawable.tab_shouye_1);
		btn_shouye.setCompoundDrawablesWithIntrinsicBounds(null, shouyeDrawable,
				null, null);
		setButtonRect(btn_shouye, 21);

		btn_wenxian.setTextColor(getResources().getColor(
				R.color.text_color));
		Drawable wenxianDrawable = getResources().getDrawable(
				R.drawable.tab_wenxian_1);
		btn_wenxian.setCompoundDrawablesWithIntrinsicBounds(null, wenxianDrawable, null,
				null);

		setButtonRect(btn_wenxian, 21);

		btn_myself.setTextColor(getResources().getColor(
				R.color.text_color));
		Drawable myselfDrawable = getResources().getDrawable(
				R.drawable.tab_myself_1);
		btn_myself.setCompoundDrawablesWithIntrinsicBounds(null, myselfDrawable,
				null, null);
		setButtonRect(btn_myself, 21);
	}

	/**
	 * Marks the button for index current as checked in the selected colour but with its _1 icon,
	 * jumps to tab next by index without animation, and lets setView highlight the button for
	 * next. The indexes 0, 2 and 3 map to home, wenxian and myself. If setChecked changes a
	 * button's state it fires onCheckedChanged, which switches tabs with animation before
	 * setCurrentTab runs.
	 */
	private void nextView(int current, int next) {
		switch (current) {
		case 0:
			btn_shouye.setChecked(true);
			btn_shouye
					.setTextColor(getResources().getColor(R.color.tab_dibu));
			Drawable shouyeDrawable = getResources().getDrawable(
					R.drawable.tab_shouye_1);
			btn_shouye.setCompoundDrawablesWithIntrinsicBounds(null, shouyeDrawable,
					null, null);
			setButtonRect(btn_shouye, 21);

			break;

		case 3:
			btn_myself.setChecked(true);
			btn_myself
					.setTextColor(getResources().getColor(R.color.tab_dibu));
			Drawable myselfDrawable = getResources().getDrawable(
					R.drawable.tab_myself_1);
			btn_myself.setCompoundDrawablesWithIntrinsicBounds(null, myselfDrawable,
					null, null);
			setButtonRect(btn_myself, 21);
			break;

		case 2:
			btn_wenxian.setChecked(true);
			btn_wenxian
					.setTextColor(getResources().getColor(R.color.tab_dibu));

			Drawable wenxianDrawable = getResources().getDrawable(
					R.drawable.tab_wenxian_1);
			btn_wenxian.setCompoundDrawablesWithIntrinsicBounds(null, wenxianDrawable,
					null, null);

			setButtonRect(btn_wenxian, 21);
			break;
		}

		mTabHost.setCurrentTab(next);
		setView(next);

	}

	/**
	 * Checks and highlights, with the _2 icon, the button for index id, where 0 is home, 2 is
	 * wenxian and 3 is myself. Any other value changes nothing.
	 */
	private void setView(int id) {
		switch (id) {
		case 0:
			btn_shouye.setChecked(true);
			btn_shouye
					.setTextColor(getResources().getColor(R.color.tab_dibu));
			Drawable shouyeDrawable = getResources().getDrawable(
					R.drawable.tab_shouye_2);
			btn_shouye.setCompoundDrawablesWithIntrinsicBounds(null, shouyeDrawable,
					null, null);
			setButtonRect(btn_shouye, 21);

			break;
		case 3:
			btn_myself.setChecked(true);
			btn_myself
					.setTextColor(getResources().getColor(R.color.tab_dibu));
			Drawable myselfDrawable = getResources().getDrawable(
					R.drawable.tab_myself_2);
			btn_myself.setCompoundDrawablesWithIntrinsicBounds(null, myselfDrawable,
					null, null);
			setButtonRect(btn_myself, 21);
			break;
		case 2:
			btn_wenxian.setChecked(true);
			btn_wenxian
					.setTextColor(getResources().getColor(R.color.tab_dibu));

			Drawable drawable = getResources().getDrawable(
					R.drawable.tab_wenxian_2);
			btn_wenxian.setCompoundDrawablesWithIntrinsicBounds(null, drawable,
					null, null);

			setButtonRect(btn_wenxian, 21);
			break;
		}
	}

	/**
	 * IntentSETTER方法, 填入Main_Tab所需要使用的Intent的Class
	 * 
	 * @Method setupIntent
	 * @Return void
	 */
	private void setupIntent() {
		/** 获取TabHost容器 **/
		this.mTabHost = getTabHost();

		/**
		 * 添加主activity的TAB,重点：setIndicator 在TAB显示图标 setContent 目前采用intent方式来加载符合条件activity对象
		 **/

		mTabHost.addTab(buildTabSpec("A_TAB", "问答", R.drawable.tab_shouye_1,
				this.mAIntent));
		// The add order fixes the indexes getCurrentTab reports: A_TAB is 0, C_TAB is 1 and D_TAB
		// is 2. The tags must match those passed to setCurrentTabByTag.
		mTabHost.addTab(buildTabSpec("C_TAB", "资讯",
				R.drawable.tab_wenxian_1, this.mCIntent));
		mTabHost.addTab(buildTabSpec("D_TAB", "我", R.drawable.tab_myself_1,
				this.mDIntent));
	}

	/**
	 * 构造并设置TAB属性
	 * 
	 * @Method buildTabSpec
	 * @Param @param tag 标记头
	 * @Param @param resLabel 提示文字
	 * @Param @param resIcon 图标
	 * @Param @param content 组装内容
	 * @Return TabHost.TabSpec
	 */
	private TabHost.TabSpec buildTabSpec(String tag, String resLabel,
			int resIcon, Intent content) {
		// Needs mTabHost, which setupIntent assigns just before calling this.
		return this.mTabHost.newTabSpec(tag)
				.setIndicator(resLabel, getResources().getDrawable(resIcon))
				.setContent(content);
	}

	/**
	 * 父类重写
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The first resume after onCreate only sets the flag, keeping the onCreate transition.
		// Later resumes, such as returning from another activity, play the left-to-right pair.
		if (firstIn)
			overridePendingTransition(R.anim.in_leftright, R.anim.out_leftright);
		else
			firstIn = true;
	};

	/**
	 * 父类重写
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a press at 10000 ms with mExitTime 0 gives 10000 > 2000, so the toast shows
			// and 10000 is stored. A press at 11500 gives 1500, which is not above 2000, so the
			// app exits.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				MyTools.showToast(this, getString(R.string.exit));
				mExitTime = System.currentTimeMillis();
			} else {
				// Closes the app through AppManager, finishes this activity and ends the process.
				AppManager.getAppManager().AppExit(this);
				finish();
				System.exit(0);
			}
			// Consuming BACK keeps the default handling from finishing the activity on the first
			// press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
