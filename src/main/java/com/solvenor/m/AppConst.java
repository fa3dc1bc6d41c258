/*
 * Collects shared constants: three keys whose text matches their own names, seven ad target names
 * such as topic_id and html, and 1 as the success code.
 */
package com.solvenor.m;

public class AppConst {
	public static final String LAUNCH_IMG_URL = "LAUNCH_IMG_URL";
	
	public static final String SERVER_HOST = "SERVER_HOST";//服务器地址
	public static final String VERSION_DATE = "VERSION_DATE";//版本更新日期
	
	public static final String AD_TOPIC = "topic_id";
	public static final String AD_NEWS = "news_id";
	public static final String AD_ITEM = "item_id";
	public static final String AD_CATE = "cate_id";
	public static final String AD_BRAND = "brand_id";
	public static final String AD_KEYWORDS = "keywords";
	public static final String AD_HTML = "html";
	
	public static final int CODE_SUCCESS = 1;
	
}
