// Stand-in for Umeng social's SHARE_MEDIA, written for this project: the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * Only three platforms in this stub, while Umeng's SHARE_MEDIA also names others, such as
	 * QZONE.
	 */
	QQ, SINA, WEIXIN
}
