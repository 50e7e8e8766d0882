/*
 * Builds MediaStore queries that list files of one category on external storage. A category picks
 * the content URI, the selection clause and the projection, and a SortMethod picks the ORDER BY
 * clause. query() joins these and runs them through the context's ContentResolver. Static tables
 * hold the title string resource for each category, the display order of categories, and the apk,
 * theme and archive extensions.
 */
package com.lorvidor.cleaneveryday.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.Files.FileColumns;

import com.lorvidor.cleaneveryday.model.FileSortHelper.SortMethod;
import com.lorvidor.cleaneveryday.util.Util;
import com.lorvidor.main.R;

import java.util.HashMap;
import java.util.Iterator;

public class FileCategoryHelper {
	public static String apkExtension;

	/**
	 * Display order of categories; All, Custom, OtherPic and the two-letter categories are left
	 * out.
	 */
	public static FileCategory[] displayCategories;
	public static final HashMap<FileCategory, FilenameExtFilter> categoryFilters;

	/**
	 * Maps each category to its title string resource; Custom and the two-letter categories have
	 * no entry, so a lookup for them gives null.
	 */
	public static final HashMap<FileCategory, Integer> categoryTitles;

	public static String[] archiveExtensions;

	public static String themeExtension = "mtz";

	static {
		categoryFilters = new HashMap<FileCategory, FilenameExtFilter>();
		categoryTitles = new HashMap<FileCategory, Integer>();

		categoryTitles.put(FileCategory.All, R.string.category_all);
		categoryTitles.put(FileCategory.Music, R.string.category_music);
		categoryTitles.put(FileCategory.Video, R.string.category_video);
		categoryTitles.put(FileCategory.Picture, R.string.category_picture);
		categoryTitles.put(FileCategory.Theme, R.string.category_theme);
		categoryTitles.put(FileCategory.Doc, R.string.category_document);
		categoryTitles.put(FileCategory.Zip, R.string.category_zip);
		categoryTitles.put(FileCategory.Apk, R.string.category_apk);
		categoryTitles.put(FileCategory.Other, R.string.category_other);
		categoryTitles.put(FileCategory.OtherPic, R.string.category_other_pic);

		displayCategories = new FileCategory[] {
				FileCategory.Music,
				FileCategory.Video,
				FileCategory.Picture,
				FileCategory.Theme,
				FileCategory.Doc,
				FileCategory.Zip,
				FileCategory.Apk,
				FileCategory.Other
		};
		apkExtension = "apk";
		archiveExtensions = new String[] { "zip", "rar", "7z", "iso" };
	}


	public enum FileCategory{
		All, Music, Video, Picture, Theme, Doc, Zip, Apk, Custom, Other, OtherPic, DY, KS, HS, HK, WS, XG
	}
	public Context context;
	public FileCategory category;

	/**
	 * A new helper starts on category All.
	 */
	public FileCategoryHelper(Context context){
		this.context = context;
		category = FileCategory.All;
	}

	public FileCategory getCategory() {
		return category;
	}

	/**
	 * @return selection clause for the category, or null if none applies
	 */
	public final String getSelectionByCategory(FileCategory category) {
		String selection = null;
		// Music, Video, Picture and every other category leave selection null, so query() returns
		// every row of that category's URI.
		switch (category) {
		case Apk:
			selection = FileColumns.DATA + " LIKE '%.apk'";
			break;
		case Theme:
			selection = FileColumns.DATA + " LIKE '%.mtz'";
			break;
		case Doc:
			selection = getDocMimeSelection();
			break;
		case Zip:
			selection = getZipSelection();
			break;
		}

		return selection;
	}

	/**
	 * @param sortMethod
	 * @return sort order clause for the query
	 */
	public final String getSortOrder(SortMethod sortMethod) {
		String s = null;

		// Date sorts newest first; type sorts by MIME type, then by title within a type. A null
		// sortMethod throws NullPointerException at the switch.
		switch (sortMethod) {
		case name:
			s = FileColumns.TITLE + " asc";
			break;
		case size:
			s = FileColumns.SIZE + " asc";
			break;
		case date:
			s = FileColumns.DATE_MODIFIED + " desc";
			break;
		case type:
			s = FileColumns.MIME_TYPE + " asc, " + FileColumns.TITLE
					+ " asc";
			break;
		}

		return s;
	}

	public final String getDocMimeSelection() {
		StringBuilder mimeSelection = new StringBuilder();
		Iterator<String> iter = Util.documentMimeTypes.iterator();
		while (iter.hasNext()) {
			String mime = iter.next();
			mimeSelection.append("(" + FileColumns.MIME_TYPE + "=='" + mime
					+ "') OR ");
		}
		// Drops the trailing " OR " by cutting after the last ')'. For types a and b,
		// "(mime_type=='a') OR (mime_type=='b') OR " becomes "(mime_type=='a') OR
		// (mime_type=='b')". If documentMimeTypes is empty, lastIndexOf gives -1 and the result is "".
		int index = mimeSelection.lastIndexOf(")");
		String result = mimeSelection.substring(0, index + 1);
		return result;
	}

	public final String getZipSelection() {
		StringBuilder zipSelection = new StringBuilder();
		Iterator<String> iter = Util.zipMimeTypes.iterator();
		while (iter.hasNext()) {
			String mtype = iter.next();
			zipSelection.append("(" + FileColumns.MIME_TYPE + "=='" + mtype
					+ "') OR ");
		}
		// These three LIKE clauses are always appended, so the result is never empty; with one zip
		// MIME type x it ends "(mime_type=='x') OR (_data LIKE '%.7z') OR (_data LIKE '%.iso') OR
		// (_data LIKE '%.rar')".
		zipSelection.append("(" + FileColumns.DATA + " LIKE '%.7z') OR ");
		zipSelection.append("(" + FileColumns.DATA + " LIKE '%.iso') OR ");
		zipSelection.append("(" + FileColumns.DATA + " LIKE '%.rar') OR ");
		int index = zipSelection.lastIndexOf(")");
		String result = zipSelection.substring(0, index + 1);
		return result;
	}

	public final String[] getProjection(FileCategory category){
		String[] projection = {FileColumns._ID, FileColumns.DATA,
				FileColumns.SIZE, FileColumns.DATE_MODIFIED };
		// Music and Video also request DURATION; every other category gets only id, path, size and
		// modification date.
		switch (category) {
		case Music:
		case Video:
			projection = new String[] { FileColumns._ID, FileColumns.DATA,
					FileColumns.SIZE, FileColumns.DATE_MODIFIED,
					AudioColumns.DURATION };
			break;
		}

		return projection;
	}

	public final Uri getContentUri(FileCategory fc) {
		Uri uri = null;
		// All, Custom, Other, OtherPic and the two-letter categories get no URI, and query() then
		// returns null.
		switch (fc) {
		case Music:
			uri = MediaStore.Audio.Media.getContentUri("external");
			break;
		case Video:
			uri = MediaStore.Video.Media.getContentUri("external");
			break;
		case Picture:
			uri = MediaStore.Images.Media.getContentUri("external");
			break;
		case Theme:
		case Doc:
		case Zip:
		case Apk:
			uri = MediaStore.Files.getContentUri("external");
			break;
		}
		return uri;
	}

	public Cursor query(FileCategory fc, SortMethod sort) {
		Uri uri = getContentUri(fc);

		// Selection and sort order are built before the null-URI check, so a null sort throws even
		// for a category that has no URI.
		String selection = getSelectionByCategory(fc);
		String sortOrder = getSortOrder(sort);

		if (uri == null) {
			return null;
		}

		ContentResolver cr = context.getContentResolver();
		// The caller owns the returned Cursor and must close it.
		return cr.query(uri, getProjection(fc), selection, null,
				sortOrder);
	}
}
