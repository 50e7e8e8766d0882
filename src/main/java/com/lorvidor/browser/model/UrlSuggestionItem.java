package com.lorvidor.browser.model;

public class UrlSuggestionItem  {

	public boolean scored = false;
	public float score;
	public String query;
	public String title;
	public String url;
	public int type;
	
	public UrlSuggestionItem(String query, String title, String url, int type) {
		this.query = query;
		this.title = title;
		this.url = url;
		this.type = type;
	}
	
	/**
	 * query, title and url must be non-null. Matching is case-insensitive. \Q...\E makes regex
	 * characters in the query count literally.
	 */
	public final void computeScore() {
		String lquery = query.toLowerCase();
		String ltitle = title.toLowerCase();
		// An exact title match is special-cased. Splitting a string on itself yields an empty
		// array when no negative limit is given, which would give -1.
		int countTitle = (ltitle.equals(lquery)) ? 1 : ltitle.split("\\Q" + lquery + "\\E", -1).length - 1;
		int countUrl = url.toLowerCase().split("\\Q" + lquery + "\\E", -1).length - 1;
		
		// Title hits weigh double, and bookmarks (type 2) are tripled. One title hit plus one URL
		// hit gives 2 + 1 = 3, or 9 for a bookmark.
		score = 2 * countTitle + countUrl;
		switch (type) {
		case 1: // history
			score = score * 1f;
			break;
		case 2: // bookmark
			score = score * 3f;
			break;
		case 3:
			score = score * 1f;
			break;
		}
	}
	
	/**
	 * The score is computed once and cached. Changes to query, title or url after the first call
	 * are not reflected.
	 */
	public float getScore() {
		if (scored) {
			return score;
		}
		
		computeScore();
		scored = true;
		
		return score;
	}
	
	public String getTitle() {
		return title;
	}
	public String getUrl() {
		return url;
	}
	public int getType() {
		return type;
	}
}
