package com.lorvidor.browser.model;

/**
 * 一条收藏：标题和网址
 */
public class BookmarkItem {
	public String title;
	public String url;

	public BookmarkItem(String title, String url) {
		this.title = title;
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
