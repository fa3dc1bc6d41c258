// Stand-in for Umeng social's UMSsoHandler, written for this project: sign-in is not rebuilt, so it does nothing.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
