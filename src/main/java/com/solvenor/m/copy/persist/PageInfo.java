/*
 * Holds a single int with accessors; it reads 0 until setTotpage runs.
 */
package com.solvenor.m.copy.persist;

/**
 * 分页信息（JSON 的 pageInfo）：totpage 为总页数。
 */
public class PageInfo {
	int totpage;
	public int getTotpage() {
		return totpage;
	}
	public void setTotpage(int totpage) {
		this.totpage = totpage;
	}
}
