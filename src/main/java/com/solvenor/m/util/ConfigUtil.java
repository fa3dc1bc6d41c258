/*
 * Wraps one static SharedPreferences instance. initSharedPreferences must run before any get, set
 * or clean call, because they all use that instance.
 */
package com.solvenor.m.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置，保存在 App 启动时指定的 SharedPreferences 文件（"tc"）里。
 */
public class ConfigUtil {

	private static SharedPreferences sp;

	public static void initSharedPreferences(Context context, String name) {
		// A second call replaces the instance, and later reads and writes then go to the newly
		// named file.
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static boolean get(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public static String get(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public static void set(String key, boolean value) {
		// commit writes to disk synchronously, and its success result is dropped.
		sp.edit().putBoolean(key, value).commit();
	}

	public static void set(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	/** 清空整个文件 */
	public static void cleanSharedPreferences() {
		sp.edit().clear().commit();
	}
}
