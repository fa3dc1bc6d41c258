/*
 * Keeps the signed-in user in one static slot. getInstence lazily creates an empty User, and
 * setUser swaps or clears that slot, so calling getInstence after a clear returns a new empty
 * object with a null token. HttpUtil reads its token from here on every request.
 */
package com.solvenor.m.copy.persist;

import java.io.Serializable;

/**
 * 登录用户（单例）。token 为 null 表示未登录；属性名即服务器 JSON 的键。
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Static fields are not part of Java serialization, so serializing a User writes only the
	 * instance fields below.
	 */
	private static User user;

	private String id;
	private String token;
	private String username;
	private String img;
	private String score;
	private String msg_sys;
	private String tele;

	/** 从不返回 null：没有用户时给一个空用户 */
	public static User getInstence() {
		// After setUser(null) this branch runs again. Callers then see a user whose fields are all
		// null instead of a null reference.
		if (user == null) {
			user = new User();
		}
		return user;
	}

	/** 替换当前用户；null 即退出登录 */
	public static void setUser(User u) {
		user = u;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getMsg_sys() {
		return msg_sys;
	}

	public void setMsg_sys(String msg_sys) {
		this.msg_sys = msg_sys;
	}

	public String getTele() {
		return tele;
	}

	public void setTele(String tele) {
		this.tele = tele;
	}
}
