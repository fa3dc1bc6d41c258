// Stand-in for brivio's UMengShareHelper, written for this project: sharing is not rebuilt, so it shows nothing.
package com.brivio.umengshare;

import android.app.Activity;

import com.umeng.socialize.media.UMImage;

public class UMengShareHelper {
	private static final UMengShareHelper INSTANCE = new UMengShareHelper();

	public static UMengShareHelper getInstance(Activity activity) {
		return INSTANCE;
	}

	public void share(String title, String content, String url) {
	}

	public void share(String title, String content, String url, UMImage image) {
	}
}
