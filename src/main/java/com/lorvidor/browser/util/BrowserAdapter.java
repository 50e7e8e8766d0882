/*
 * Cursor adapter for URL suggestion rows such as those built by BookmarksDao.searchSuggestions.
 * The parent class fills the text views from the from/to mapping and leaves the cursor on the row
 * being shown; this class then sets the row icon from that row's URL_SUGGESTION_TYPE.
 */
package com.lorvidor.browser.util;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

import com.lorvidor.main.R;

public class BrowserAdapter extends SimpleCursorAdapter {

	public BrowserAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// get reference to the row
		View view = super.getView(position, convertView, parent);

		// get the thumbnail image view
		ImageView iv = (ImageView) view.findViewById(R.id.AutocompleteImageView);
		
		// pick the row icon by suggestion type
		int type = 0;
		// A missing column or a value that is not a number leaves the type at 0, which selects the
		// default icon.
		try {
			type = Integer.parseInt(getCursor().getString(getCursor().getColumnIndex("URL_SUGGESTION_TYPE")));
		} catch (Exception e) {
		}
		
		switch (type) {
		case 1: // history
			iv.setImageResource(R.drawable.browser_history);
			break;
		case 2: // bookmark
			iv.setImageResource(R.drawable.browser_bookmark);
			break;
		default:
			iv.setImageResource(R.drawable.browser_defaulticon);
			break;
		}

		return view;
	}
	
}
