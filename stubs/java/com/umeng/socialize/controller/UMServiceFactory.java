// Stand-in for Umeng social's UMServiceFactory, written for this project: hands out a do-nothing service.
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
