/*
 * Parses a server response body with fastjson. Every method except formateArray catches failures
 * and returns a fallback (null, an empty list or 1), so callers branch on those values instead of
 * handling exceptions.
 */
package com.solvenor.m.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析服务器响应 {"status":1,"result":"...","data":{...}}。
 */
public class JsonUtil {

	/** data 对象转成 T；解析失败或没有 data 时返回 null */
	public static <T> T formateJson(String body, Class<T> clazz) {
		try {
			// A null or malformed body throws inside the try, and the catch turns that into null.
			JSONObject data = JSON.parseObject(body).getJSONObject("data");
			return data == null ? null : JSON.toJavaObject(data, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 分页列表 data.list；没有时返回空列表 */
	public static <T> List<T> formatePageList(String body, Class<T> clazz) {
		try {
			// A missing data object throws a NullPointerException here, which is caught, so the
			// caller still gets an empty list.
			JSONArray list = JSON.parseObject(body).getJSONObject("data").getJSONArray("list");
			if (list != null) {
				return list.toJavaList(clazz);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<T>();
	}

	/** 参数本身就是 JSON 数组文本 */
	public static <T> List<T> formateArray(String json, Class<T> clazz) {
		// There is no catch here, so malformed input throws to the caller.
		return JSON.parseArray(json, clazz);
	}

	/** 总页数 data.pageInfo.totpage，缺省为 1 */
	public static int getTotpage(String body) {
		try {
			JSONObject pageInfo = JSON.parseObject(body).getJSONObject("data").getJSONObject("pageInfo");
			if (pageInfo != null && pageInfo.containsKey("totpage")) {
				return pageInfo.getIntValue("totpage");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A default of 1 means a response without page info counts as a single page.
		return 1;
	}
}
