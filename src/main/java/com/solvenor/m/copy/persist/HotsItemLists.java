/*
 * Pairs a list of HotsItemList entries with a PageInfo; setters store the given references as they
 * are, and getters return them.
 */
package com.solvenor.m.copy.persist;

import java.util.List;

public class HotsItemLists {
	List<HotsItemList> hots_list;
	PageInfo pageInfo;
	public List<HotsItemList> getHots_list() {
		return hots_list;
	}
	public void setHots_list(List<HotsItemList> hots_list) {
		this.hots_list = hots_list;
	}
	public PageInfo getPageInfo() {
		return pageInfo;
	}
	public void setPageInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}
}
