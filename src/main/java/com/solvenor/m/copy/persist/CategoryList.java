/*
 * Holds two lists, host_brand of ItemBrandList and cate_list of CateItem, behind plain getters and
 * setters; both read null until set.
 */
package com.solvenor.m.copy.persist;

import java.util.List;

public class CategoryList {
	List<ItemBrandList> host_brand;
	List<CateItem> cate_list;
	public List<ItemBrandList> getHost_brand() {
		return host_brand;
	}
	public void setHost_brand(List<ItemBrandList> host_brand) {
		this.host_brand = host_brand;
	}
	public List<CateItem> getCate_list() {
		return cate_list;
	}
	public void setCate_list(List<CateItem> cate_list) {
		this.cate_list = cate_list;
	}
}
