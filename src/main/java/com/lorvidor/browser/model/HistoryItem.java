/*
 * Holds one history row: id, title, URL, bookmark flag and a favicon that is decoded from bytes
 * once, at construction.
 */
package com.lorvidor.browser.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class HistoryItem {
	public Bitmap favicon;
	public long id;
	public String title;
	public String url;
	public boolean bookmarked;
	
	public HistoryItem(long id, String title, String url, boolean bookmarked, byte[] favicon) {
		this.id = id;
		this.title = title;
		this.url = url;
		this.bookmarked = bookmarked;
		
		// With no bytes the favicon stays null. BitmapFactory also returns null for bytes it
		// cannot decode, so getFavicon may return null in either case.
		if (favicon != null) {
			this.favicon = BitmapFactory.decodeByteArray(favicon, 0, favicon.length);
		} else {
			this.favicon = null;
		}
	}
	
	public Bitmap getFavicon() {
		return favicon;
	}
	public long getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getUrl() {
		return url;
	}
}
