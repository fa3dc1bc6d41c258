/*
 * Collects stateless static helpers for pixel sizes, the app version, the storage directory and
 * APK install, each working from the Context it is given.
 */
package com.solvenor.m.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class CommonUtils {

	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 5dp at density 1.5 gives 7.5
		// + 0.5 = 8 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 屏幕宽度，像素 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 屏幕高度，像素 */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			// Returns an empty string instead of throwing when the package lookup fails.
			return "";
		}
	}

	/** 应用的存储目录（外部存储不可用时用内部目录），保证存在。 */
	public static File getAppSaveDir(Context context) {
		// This is null when external storage is unavailable, which is why the internal files
		// directory is used as a fallback.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		dir.mkdirs();
		return dir;
	}

	public static void installApk(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		// This flag lets a non-Activity context such as the application start the installer
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
