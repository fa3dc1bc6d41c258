/*
 * Pairs a list of ItemMiaosha with an int flag. selected reads 0 unless it is set, which is the
 * same value a missing JSON key gives.
 */
package com.solvenor.m.copy.persist;

import java.util.List;

/**
 * 首页秒杀的一个时段：list 为该时段的商品，selected 非 0 表示当前选中的时段。
 */
public class ItemMiaosha2 {
	List<ItemMiaosha> list;
	int selected;
	public List<ItemMiaosha> getList() {
		return list;
	}
	public void setList(List<ItemMiaosha> list) {
		this.list = list;
	}
	public int getSelected() {
		return selected;
	}
	public void setSelected(int selected) {
		this.selected = selected;
	}
}
