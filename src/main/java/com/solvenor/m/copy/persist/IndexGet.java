/*
 * Gathers the home index data into one holder: miaosha_list, brand_list, five ad lists,
 * express_list and topic_list, plus a hots wrapper and the single string ad_cate. Every field has
 * a plain getter and setter and none is initialized, so each reads null until set and callers must
 * check before iterating.
 */
package com.solvenor.m.copy.persist;

import java.util.List;

public class IndexGet {
	
	List<ItemMiaosha2> miaosha_list; //秒杀列表
	
	/**
	 * Unlike the plain lists, the hots items come wrapped with a PageInfo in a HotsItemLists, so
	 * callers reach the entries through getHots_list() on it.
	 */
	HotsItemLists hots_item_lists;
	List<ItemBrandList> brand_list;
	String ad_cate;
	/**
	 * The five ad lists share one declaration and one element type; each still has its own getter
	 * and setter pair, ad_list through ad_list5.
	 */
	List<AdList> ad_list,ad_list2,ad_list3,ad_list4,ad_list5;
	List<ExpressList> express_list;
	List<TopicGet> topic_list;
	public List<ItemMiaosha2> getMiaosha_list() {
		return miaosha_list;
	}
	public void setMiaosha_list(List<ItemMiaosha2> miaosha_list) {
		this.miaosha_list = miaosha_list;
	}
	public List<ItemBrandList> getBrand_list() {
		return brand_list;
	}
	public void setBrand_list(List<ItemBrandList> brand_list) {
		this.brand_list = brand_list;
	}
	public String getAd_cate() {
		return ad_cate;
	}
	public void setAd_cate(String ad_cate) {
		this.ad_cate = ad_cate;
	}
	public List<AdList> getAd_list() {
		return ad_list;
	}
	public void setAd_list(List<AdList> ad_list) {
		this.ad_list = ad_list;
	}
	
	public List<AdList> getAd_list2() {
		return ad_list2;
	}
	public void setAd_list2(List<AdList> ad_list2) {
		this.ad_list2 = ad_list2;
	}
	public List<AdList> getAd_list3() {
		return ad_list3;
	}
	public void setAd_list3(List<AdList> ad_list3) {
		this.ad_list3 = ad_list3;
	}
	public List<AdList> getAd_list4() {
		return ad_list4;
	}
	public void setAd_list4(List<AdList> ad_list4) {
		this.ad_list4 = ad_list4;
	}
	public List<AdList> getAd_list5() {
		return ad_list5;
	}
	public void setAd_list5(List<AdList> ad_list5) {
		this.ad_list5 = ad_list5;
	}
	public List<ExpressList> getExpress_list() {
		return express_list;
	}
	public void setExpress_list(List<ExpressList> express_list) {
		this.express_list = express_list;
	}
	public List<TopicGet> getTopic_list() {
		return topic_list;
	}
	public void setTopic_list(List<TopicGet> topic_list) {
		this.topic_list = topic_list;
	}
	public HotsItemLists getHots_item_lists() {
		return hots_item_lists;
	}
	public void setHots_item_lists(HotsItemLists hots_item_lists) {
		this.hots_item_lists = hots_item_lists;
	}
	
	
}
