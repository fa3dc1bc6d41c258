/*
 * Holds mutable static endpoint strings. Each one is built once, when the class is initialized, by
 * appending a path to IP. Because the joining happens only then, giving IP a new value later does
 * not change the endpoints, and every field has to be reassigned too. The fields are public and
 * non-final so that other code can overwrite them at runtime.
 */
package com.solvenor.m.util;

/**
 * 接口地址。每个地址都是 IP + 路径，与 SplashActivity.changUrl 的拼法一致；
 * 配置请求成功后 IP 和全部地址会被改写，失败时保留这里的默认值。
 */
public class URI {
	/**
	 * The prefix ends in a slash, so each path is appended with no separator of its own.
	 */
	public static String IP = "https://www.shop.example/api/";

	/**
	 * Static initializers run in declaration order, so IP is set before these fields read it; if
	 * IP were declared below them, they would start with null.
	 */
	public static String LOGIN_URL = IP + "user/login";
	public static String LAUNCH_PAGE = IP + "index/first";
	public static String INDEX_TOP = IP + "index/top";
	public static String INDEX_BNAV = IP + "index/bnav";
	public static String INDEX_SHUANG11 = IP + "index/shuang11";
	public static String TOP_LIST = IP + "top/lists";
	public static String INDEX_GET = IP + "index/get";
	public static String USER_GET = IP + "user/get";
	public static String ITEMCATE = IP + "item_cate/lists";
	public static String ITEMCATE_NEW = IP + "item_cate/lists_new";
	public static String ITEM_BRAND_LIST = IP + "item_brand/lists";
	public static String BRAND_GET = IP + "item_brand/get";
	public static String ITEM_BRAND_GET = IP + "item_brand/get_item_lists";
	public static String ITEM_LISTS = IP + "item/lists";
	public static String TOPIC_GET = IP + "topic/get";
	public static String TOPIC_LIST = IP + "topic/lists";
	public static String TOPIC_ITEM_LIST = IP + "topic_item/lists";
	public static String VERIFY_CODE = IP + "sms/send_verify_code";
	public static String REGISTER = IP + "user/register";
	public static String FEEDBACK = IP + "user/feedback";
	public static String USER_UPDATE = IP + "user/update";
	public static String AVATAR = IP + "user/avatar";
	public static String updatePassword = IP + "user/updatePassword";
	public static String exist = IP + "user/exist";
	// 秒杀
	public static String MIAOSHA = IP + "item/miaosha";
	// 回调
	public static String CALLBACK = IP + "user_bind/callback";
	public static String BIND_ADD = IP + "user_bind/add";
	public static String BIND_GET = IP + "user_bind/get";
}
