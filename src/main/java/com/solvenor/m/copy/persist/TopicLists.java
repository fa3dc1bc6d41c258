/*
 * Adds an id and a type string to the TopicGet fields. type stays text, so checks compare strings,
 * not numbers.
 */
package com.solvenor.m.copy.persist;

/**
 * 专题列表的一行，与 TopicGet 同一专题记录；type 为 "2" 是攻略，其他是专题。
 */
public class TopicLists extends TopicGet {
	String id;
	String type;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
