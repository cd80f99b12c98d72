package com.almelix.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写
 */
public class ShrefUtil {

	private final SharedPreferences sp;

	public ShrefUtil(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** 没有时返回 null */
	public String readString(String key) {
		return sp.getString(key, null);
	}

	public boolean write(String key, String value) {
		return sp.edit().putString(key, value).commit();
	}
}
