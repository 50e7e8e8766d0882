package com.lorvidor.browser.util;

import android.content.Context;

/**
 * 后台记录一次页面访问（无痕浏览时 BookmarksDao 不记录）
 */
public class HistoryUpdaterRunnable implements Runnable {

	public Context context;
	public String title;
	public String url;
	public String originalUrl;

	public HistoryUpdaterRunnable(Context context, String title, String url, String originalUrl) {
		this.context = context;
		this.title = title;
		this.url = url;
		this.originalUrl = originalUrl;
	}

	@Override
	public void run() {
		BookmarksDao.recordVisit(context, title, url, originalUrl);
	}
}
