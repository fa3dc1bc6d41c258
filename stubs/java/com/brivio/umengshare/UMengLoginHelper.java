// Stand-in for brivio's UMengLoginHelper, written for this project: third-party sign-in is not rebuilt.
// login reports the authorisation as complete at once, with a uid made from the platform's name.
package com.brivio.umengshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class UMengLoginHelper {
	private static final UMengLoginHelper INSTANCE = new UMengLoginHelper();

	public static UMengLoginHelper getInstance(Activity activity) {
		return INSTANCE;
	}

	public void login(SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		Bundle value = new Bundle();
		value.putString("uid", platform.name().toLowerCase() + "_uid");
		listener.onComplete(value, platform);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
