/*
 * Holds one topic's text fields and two lists of TopicItem. Because both lists use the same type,
 * goods and guide entries share the item fields. Each list stays null until its setter runs.
 */
package com.solvenor.m.copy.persist;

import java.util.List;

/**
 * 专题：标题、图片、简介，topic_item 为专题商品，topic_news 为攻略条目。
 */
public class TopicGet {
	String title;
	String img;
	String abst;
	List<TopicItem> topic_item;
	List<TopicItem> topic_news;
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
	public List<TopicItem> getTopic_item() {
		return topic_item;
	}
	public void setTopic_item(List<TopicItem> topic_item) {
		this.topic_item = topic_item;
	}
	public List<TopicItem> getTopic_news() {
		return topic_news;
	}
	public void setTopic_news(List<TopicItem> topic_news) {
		this.topic_news = topic_news;
	}
}
