package com.almelix.tools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Context;

/**
 * Activity 管理：记录打开的界面，退出应用时全部关闭
 */
public class AppManager {

	private static AppManager instance;
	private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	public static AppManager getAppManager() {
		if (instance == null)
			instance = new AppManager();
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(new WeakReference<Activity>(activity));
	}

	/** 关闭所有记录的界面（进程由调用方结束） */
	public void AppExit(Context context) {
		for (WeakReference<Activity> ref : activities) {
			Activity activity = ref.get();
			if (activity != null && !activity.isFinishing())
				activity.finish();
		}
		activities.clear();
	}
}
