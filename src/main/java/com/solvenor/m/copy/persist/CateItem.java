/*
 * Holds one category as three strings with accessors. Each value stays null until its setter runs,
 * for example when a JSON mapper fills it.
 */
package com.solvenor.m.copy.persist;

/**
 * 分类：id 作为 cateid 打开商品列表，name 是标题，img 是格子里的图。
 */
public class CateItem {
	String id;
	String name;
	String img;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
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
}
