/*
 * Maps the config response into three parts: the H5 home URL, a nested TopNav of colour and title
 * strings, and a list of ImgInfo boot pages. Every field is private and reached through a getter
 * and setter whose names match the JSON keys, so renaming an accessor breaks the mapping.
 */
package com.solvenor.m.tcw;

import java.util.List;

/**
 * apps_config.php 的返回：H5首页地址、顶部导航栏样式和启动页列表（fastjson解析，属性名即JSON键）。
 */
public class Response {
	private String h5_url;
	private TopNav top_nav;
	/**
	 * This stays null when the setter is never called; readers must handle that separately from an
	 * empty list.
	 */
	private List<ImgInfo> boot_page;

	public String getH5_url() {
		return h5_url;
	}

	public void setH5_url(String h5_url) {
		this.h5_url = h5_url;
	}

	public TopNav getTop_nav() {
		return top_nav;
	}

	public void setTop_nav(TopNav top_nav) {
		this.top_nav = top_nav;
	}

	public List<ImgInfo> getBoot_page() {
		return boot_page;
	}

	public void setBoot_page(List<ImgInfo> boot_page) {
		this.boot_page = boot_page;
	}

	/** 顶部导航栏：背景色、文字颜色（#RRGGBB）和标题 */
	public static class TopNav {
		private String background;
		/**
		 * The colour is kept as text; turning it into a colour value is left to whoever reads
		 * TopNav.
		 */
		private String color;
		private String title;

		public String getBackground() {
			return background;
		}

		public void setBackground(String background) {
			this.background = background;
		}

		public String getColor() {
			return color;
		}

		public void setColor(String color) {
			this.color = color;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}

	/** 一页启动图：图片地址和点击打开的网页 */
	public static class ImgInfo {
		private String img_src;
		/**
		 * This is kept separate from img_src, so the image shown and the page opened on a tap can
		 * differ.
		 */
		private String img_url;

		public String getImg_src() {
			return img_src;
		}

		public void setImg_src(String img_src) {
			this.img_src = img_src;
		}

		public String getImg_url() {
			return img_url;
		}

		public void setImg_url(String img_url) {
			this.img_url = img_url;
		}
	}
}
