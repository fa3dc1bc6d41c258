/*
 * Extends the shared goods record with a price string, an int badge flag that reads 0 when unset,
 * and a list of image URLs.
 */
package com.solvenor.m.copy.persist;

import java.util.List;

/**
 * 专题里的商品或攻略条目，与 ItemBrandGet 同一商品记录，另有 prices、双11角标 ico_s11（0 不显示）和攻略图片。
 */
public class TopicItem extends ItemBrandGet {
	String prices;
	int ico_s11;
	/**
	 * This is null when the setter never runs, which differs from an empty image list.
	 */
	List<String> topic_news_img;
	public String getPrices() {
		return prices;
	}
	public void setPrices(String prices) {
		this.prices = prices;
	}
	public int getIco_s11() {
		return ico_s11;
	}
	public void setIco_s11(int ico_s11) {
		this.ico_s11 = ico_s11;
	}
	public List<String> getTopic_news_img() {
		return topic_news_img;
	}
	public void setTopic_news_img(List<String> topic_news_img) {
		this.topic_news_img = topic_news_img;
	}
}
