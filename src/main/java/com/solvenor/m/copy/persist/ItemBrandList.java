/*
 * Holds one brand's text fields and its goods as a list of ItemBrandGet. PinPaiTuan rows inherit
 * all of these fields.
 */
package com.solvenor.m.copy.persist;

import java.util.List;

/**
 * 品牌：图片、名称、简介，item 为品牌下的商品。
 */
public class ItemBrandList {
	String id;
	String title;
	String img;
	String abst;
	/**
	 * This stays null unless setItem is called, so a brand with no goods list differs from one
	 * whose list is empty.
	 */
	List<ItemBrandGet> item;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getAbst() {
		return abst;
	}
	public void setAbst(String abst) {
		this.abst = abst;
	}
	public List<ItemBrandGet> getItem() {
		return item;
	}
	public void setItem(List<ItemBrandGet> item) {
		this.item = item;
	}
}
