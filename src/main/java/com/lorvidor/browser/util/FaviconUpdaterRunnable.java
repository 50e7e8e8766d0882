package com.lorvidor.browser.util;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * 后台保存网页图标到历史和收藏记录
 */
public class FaviconUpdaterRunnable implements Runnable {

	public Activity activity;
	public String url;
	public String originalUrl;
	public Bitmap favicon;

	public FaviconUpdaterRunnable(Activity activity, String url, String originalUrl, Bitmap favicon) {
		this.activity = activity;
		this.url = url;
		this.originalUrl = originalUrl;
		this.favicon = favicon;
	}

	@Override
	public void run() {
		BookmarksDao.updateFavicon(activity, url, originalUrl, favicon);
	}
}
