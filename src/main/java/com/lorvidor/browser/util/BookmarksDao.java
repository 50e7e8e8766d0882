/*
 * Static helpers over a single browser table reached through BrowserDao, where one row can be a
 * bookmark (bookmark = 1), a history entry (visits > 0) or both. Each call creates its own
 * BrowserDao. Clearing history on a bookmark therefore resets its visits and date instead of
 * deleting the row. searchSuggestions ranks matching rows with UrlSuggestionItem scores and
 * returns them in a MatrixCursor whose URL_SUGGESTION_TYPE column BrowserAdapter reads for the row
 * icon. Most writes print exceptions rather than pass them to the caller.
 */
package com.lorvidor.browser.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.lorvidor.browser.model.BookmarkItem;
import com.lorvidor.browser.model.UrlSuggestionItem;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class BookmarksDao {
	
	/**
	 * The column set returned by the bookmark and history cursors; callers look columns up by
	 * name.
	 */
	public static String[] projection = {
		"_id",
		"title",
		"url",
		"visits",
		"date",
		"created",
		"bookmark",
		"favicon"
	};
	
	public static void clearRecords(Context context, boolean history, boolean bookmarks) {
		// nothing to clear
		if (!history && !bookmarks) {
			return;
		}
		
		String where = null;
		BrowserDao browserDao = new BrowserDao(context);

		// A null where clause makes the delete remove every row.
		if (history && bookmarks) {
			// both
			where = null;
		} else {
			if (history) {
				// only history records, including entries without a bookmark flag
				where = "(bookmark = 0) OR (bookmark IS NULL)";
			} else if (bookmarks) {
				// only bookmarks
				where = "bookmark = 1";
			}
		}
		
		try {
			browserDao.delete(where, null);
			if (history && !bookmarks) {
				// bookmarks stay, but lose their visits so they leave the history list too
				ContentValues cv = new ContentValues();
				cv.put("visits", 0);
				cv.putNull("date");
				browserDao.update(cv, "bookmark = 1", null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The id is a long, so the concatenated where clause is always a plain number. When no row has
	 * that id, nothing changes.
	 */
	public static void clearEntry(Context context, long id) {
		String where = "_id = " + id;
		BrowserDao browserDao = new BrowserDao(context);
		Cursor cur = browserDao.query(projection, where, null, null, null, null);
		
		if (cur != null) {
			if (cur.moveToFirst()) {
				int isBookmark = cur.getInt(cur.getColumnIndex("bookmark"));
				
				// a bookmark keeps its record and only loses its visits and date,
				// a plain history entry is deleted
				if (isBookmark == 1) {
					ContentValues cv = new ContentValues();
					cv.put("visits", 0);
					cv.putNull("date");
					browserDao.update(cv, where, null);
				} else {
					browserDao.delete(where, null);
				}
			}
			cur.close();
		}
	}
	
	/**
	 * Only a row flagged as a bookmark is deleted, along with any visit history it carries. A
	 * history-only row is left as it is.
	 */
	public static void deleteBookmark(Context context, long id) {
		BrowserDao browserDao = new BrowserDao(context);
		
		String where = "_id = " + id;
		Cursor cur = browserDao.query(projection, where, null, null, null, null);
		if (cur != null) {
			if (cur.moveToFirst()) {
				int isBookmark = cur.getInt(cur.getColumnIndex("bookmark"));
				if (isBookmark == 1) {
					browserDao.delete(where, null);
				}
			}
			cur.close();
		}
	}
	
	/**
	 * Returns the title and URL of the row with this id whatever its bookmark flag, or null when
	 * no row has that id.
	 */
	public static BookmarkItem getBookmark(Context context, long id) {
		BrowserDao browserDao = new BrowserDao(context);
		
		String where = "_id = " + id;
		Cursor cur = browserDao.query(projection, where, null, null, null, null);
		BookmarkItem bookmark = null;
		if (cur != null) {
			if (cur.moveToFirst()) {
				String title = cur.getString(cur.getColumnIndex("title"));
				String url = cur.getString(cur.getColumnIndex("url"));
				bookmark = new BookmarkItem(title, url);
			}
			
			cur.close();
		}
		
		return bookmark;
	}
	
	public static Cursor getBookmarksCursor(Context context, int sortOrder) {
		BrowserDao browserDao = new BrowserDao(context);
		
		// sortOrder 0 puts the most-visited rows first, with ties broken by title ignoring case. 1
		// sorts by title ignoring case, 2 puts the newest created rows first, and any other value
		// keeps the case-insensitive title order.
		String s = "title COLLATE NOCASE";
		switch (sortOrder) {
		case 0: // visits
			s = "visits DESC, title COLLATE NOCASE";
			break;
		case 1: // alphabetical
			s = "title COLLATE NOCASE";
			break;
		case 2: // created
			s = "created DESC";
			break;
		}
		
		return browserDao.query(projection, "bookmark = 1", null, null, null, s);
	}
	
	public static Cursor getHistoryCursor(Context context) {
		BrowserDao browserDao = new BrowserDao(context);
		
		// Bookmarks that have visits appear here too; rows are ordered by last visit, newest
		// first.
		return browserDao.query(projection, "visits > 0", null, null, null, "date DESC");
	}
	
	public static Cursor searchSuggestions(Context context, String query) {
		MatrixCursor cursor = new MatrixCursor(new String[] {
				"_id",
				"URL_SUGGESTION_TITLE", 
				"URL_SUGGESTION_URL",
				"URL_SUGGESTION_TYPE"
		});
		BrowserDao browserDao = new BrowserDao(context);
		
		// A null or empty query returns an empty cursor that still has the four columns.
		if (query != null && query.length() > 0) {
			// The query is wrapped for a substring match and bound as an argument, so "news"
			// becomes "%news%". Any % or _ inside the query itself still act as LIKE wildcards.
			String pattern = "%" + query + "%";
			ArrayList<UrlSuggestionItem> cities = new ArrayList<UrlSuggestionItem>();
			String where = "title LIKE ? OR url LIKE ?";
			Cursor c = browserDao.query(projection, where, new String[] {pattern, pattern}, null, null, null);
			if (c != null) {
				if (c.moveToFirst()) {
					int titleIndex = c.getColumnIndex("title");
					int urlIndex = c.getColumnIndex("url");
					int bookmarkIndex = c.getColumnIndex("bookmark");
					
					do {
						// Type 2 marks a bookmark and type 1 a history entry. The type triples a
						// bookmark's score and picks the row icon in BrowserAdapter.
						boolean bookmarked = c.getInt(bookmarkIndex) > 0; // bookmark
						cities.add(new UrlSuggestionItem(query,
								c.getString(titleIndex), 
								c.getString(urlIndex), 
								bookmarked ? 2 : 1));
					} while (c.moveToNext());
				}
				c.close();
			}

			// Ranks rows by descending score, where score = 2 × title matches + URL matches,
			// multiplied by 3 for a bookmark. A title matching once and a URL matching twice
			// scores 4 as history and 12 as a bookmark.
			Collections.sort(cities, new UrlSuggestionItemComparator());

			// The counter starts at -1, so the first row gets _id 0. CursorAdapter requires an _id
			// column.
			int count = -1;
			for (UrlSuggestionItem item : cities) {
				count++;
				cursor.addRow(new String[] { Integer.toString(count),
						item.getTitle(), item.getUrl(),
						Integer.toString(item.getType()) });
			}
		}
		
		return cursor;
	}
	
	public static boolean isBookmarked(Context context, long id, String url) {
		BrowserDao browserDao = new BrowserDao(context);
		
		boolean bookmarked = false;
		
		try {
			Cursor cursor = null;
			// An id of -1 switches the lookup to the URL. A null url becomes the text "null"
			// through String.valueOf.
			if (id != -1) {
				String where = "_id = " + id + 
						" AND bookmark = 1";
				cursor = browserDao.query(new String[] {"_id"}, where, null, null,
						null, null);
				// The row exists as a bookmark exactly when the query returns at least one row.
				bookmarked = (cursor != null && cursor.moveToFirst());
			} else {
				String where = "url = ? AND bookmark = 1";
				cursor = browserDao.query(new String[] {"_id"}, where, new String[] {String.valueOf(url)}, null,
						null, null);
				bookmarked = (cursor != null && cursor.moveToFirst());
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bookmarked;
	}
	
	/**
	 * Each call inserts a new bookmark row with only a title and URL set; this method does not
	 * look up an existing row for the same URL.
	 */
	public static void addBookmark(Context context, long id, String title, String url, boolean bookmarked) {
		BrowserDao browserDao = new BrowserDao(context);
		
		ContentValues cv = new ContentValues();
		cv.put("bookmark", 1);
		cv.put("title", title);
		cv.put("url", url);
		
		try {
			browserDao.insert(cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void deleteOldHistory(Context context, String howOldStr) {
		BrowserDao browserDao = new BrowserDao(context);
		
		// A null or non-numeric setting raises NumberFormatException, and the age stays 90 days.
		int howOld = 90;
		try {
			howOld = Integer.parseInt(howOldStr);
		} catch (NumberFormatException e) {
			// keep the default
		}

		Calendar now = Calendar.getInstance();
		now.setTime(new Date());
		// The cutoff is local midnight today minus howOld days. With 90, history dated before
		// midnight 90 days ago is deleted. Bookmarks are kept, and rows with a NULL date fail the
		// comparison and stay.
		now.set(Calendar.HOUR_OF_DAY, 0);
		now.set(Calendar.MINUTE, 0);
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MILLISECOND, 0);
		now.add(Calendar.DAY_OF_YEAR, -howOld);
		String where = "(bookmark = 0 OR bookmark IS NULL)" +
				" AND date < " + now.getTimeInMillis();
		browserDao.delete(where, null);
	}
	
	public static void updateFavicon(Activity activity, String url, String originalUrl,
			Bitmap favicon) {
		BrowserDao browserDao = new BrowserDao(activity);
		String where;
		String[] whereArgs;
		if (url.equals(originalUrl)) {
			where = "url = ?";
			whereArgs = new String[] {url};
		} else {
			where = "url = ? OR url = ?";
			whereArgs = new String[] {url, String.valueOf(originalUrl)};
		}
		
		// encode the favicon
		BitmapDrawable bd = new BitmapDrawable(favicon);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Bitmap faviconBitmap = bd.getBitmap();
		// PNG is lossless, so the quality value has no effect on the stored bytes.
		faviconBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		
		// update URLs
		ContentValues cv = new ContentValues();
		cv.put("favicon", baos.toByteArray());
		cv.put("url", url);
		
		try {
			browserDao.update(cv, where, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void recordVisit(Context context, String title, String url, String originalUrl) {
		// Recording stops early when the "isEnableTrace" preference is false; the preference
		// defaults to true.
		UserPreference.init(context);
		boolean enableTrace = UserPreference.getBoolean("isEnableTrace", true);
		if (!enableTrace) {
			return;
		}
		
		BrowserDao browserDao = new BrowserDao(context);
		
		try {
			// bump date and visits of a known URL, or add it as a new history entry
			String where = "url = ? OR url = ?";
			// String.valueOf turns a null URL into the text "null", which then only matches a row
			// stored with that literal text.
			String[] whereArgs = new String[] {String.valueOf(url), String.valueOf(originalUrl)};
			
			Cursor cursor = browserDao.query(new String[] {"_id", "url",
					"bookmark", "visits"}, where, whereArgs, null, null, null);
			
			if (cursor != null) {
				// Only the first matching row is updated. For example, a row with 3 visits becomes
				// 4 and gets the current time as its date.
				if (cursor.moveToFirst()) {
					int visits;
					
					long id = cursor.getLong(cursor.getColumnIndex("_id"));
					visits = cursor.getInt(cursor.getColumnIndex("visits"));
					visits++;
					
					ContentValues cv = new ContentValues();
					// bookmarks keep their own title
					if (cursor.getInt(cursor.getColumnIndex("bookmark")) != 1) {
						cv.put("title", title);
					}
						
					cv.put("date", new Date().getTime());
					cv.put("visits", visits);
					
					browserDao.update(cv, "_id = " + id, null);
				} else {
					// An unseen URL starts as a history-only row with one visit.
					ContentValues cv = new ContentValues();
					cv.put("title", title);
					cv.put("url", url);
					cv.put("date", new Date().getTime());
					cv.put("visits", 1);
					cv.put("bookmark", 0);
					
					browserDao.insert(cv);
				}
				
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Orders suggestions by descending score: a score of 12 sorts before a score of 4. Scores are
	 * computed on first access and cached by getScore.
	 */
	public static class UrlSuggestionItemComparator implements Comparator<UrlSuggestionItem> {

		@Override
		public int compare(UrlSuggestionItem lhs, UrlSuggestionItem rhs) {
			// sort by descending order
			Float f1 = new Float(lhs.getScore());
			Float f2 = new Float(rhs.getScore());
			return f2.compareTo(f1);
		}
		
	}
}
