/*
 * Plain bean holding a cover URL and a main title, with unchecked getters and setters.
 */
package com.solvenor.m.dto;

public class AlbumItem {
	String coverUrl;
	String mainTitle;
	public String getCoverUrl() {
		return coverUrl;
	}
	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
	public String getMainTitle() {
		return mainTitle;
	}
	public void setMainTitle(String mainTitle) {
		this.mainTitle = mainTitle;
	}
}
