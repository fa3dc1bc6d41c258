/*
 * Holds one ad or entry record as seven string fields, each with a getter and a setter, so a
 * mapper that works through setters can fill it.
 */
package com.solvenor.m.copy.persist;

/**
 * 广告/入口项：app_type 决定点开后去哪里，content 是它的目标（分类id、商品id、关键词、品牌id、专题id…）。
 */
public class AdList {
	String name;
	String img;
	String app_type;
	String content;
	String key;
	String html;
	/**
	 * This field is kept as raw text, not parsed into a time value, so any comparison a caller
	 * makes works on that text.
	 */
	String start_time;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getApp_type() {
		return app_type;
	}
	public void setApp_type(String app_type) {
		this.app_type = app_type;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getHtml() {
		return html;
	}
	public void setHtml(String html) {
		this.html = html;
	}
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
}
