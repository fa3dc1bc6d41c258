// Stand-in for Umeng social's SocializeConfig, written for this project: sign-in is not rebuilt, so no SSO handler is set.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
