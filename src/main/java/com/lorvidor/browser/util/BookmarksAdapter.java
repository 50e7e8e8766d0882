package com.lorvidor.browser.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

import com.lorvidor.main.R;

/**
 * Cursor adapter for bookmark rows that also fills the thumbnail from the row's favicon column.
 */
public class BookmarksAdapter extends SimpleCursorAdapter {

	public Context context;
	public int thumbnailSize;
	
	public BookmarksAdapter(Context context, int layout, Cursor c, String[] from, int[] to,
			int thumbnailSize) {
		super(context, layout, c, from, to);
		this.context = context;
		this.thumbnailSize = thumbnailSize;
	}
	
	/**
	 * super.getView moves the cursor to position first, so getCursor then reads this row's
	 * favicon.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// get reference to the row
		View view = super.getView(position, convertView, parent);

		// get the thumbnail image view
		ImageView iv = (ImageView) view.findViewById(R.id.BookmarkRow_Thumbnail);
	            
		// get the stored favicon
		byte[] blob = getCursor().getBlob(getCursor().getColumnIndex("favicon"));

		// set the thumbnail if it exists
		if (blob != null) {
			// Undecodable bytes give a null bitmap, and the drawable then draws nothing, leaving a
			// transparent thumbnail.
			BitmapDrawable d = new BitmapDrawable(BitmapFactory.decodeByteArray(blob, 0, blob.length));
			
			// Using the drawable, create a bitmap to fit the ImageView, instead of resizing the
			// drawable which does not resize as gracefully
			Bitmap bitmap = Bitmap.createBitmap(thumbnailSize, thumbnailSize, Bitmap.Config.ARGB_4444);
			// A new thumbnailSize square is allocated for every row. Setting square bounds
			// stretches the favicon to fill it, whatever its aspect ratio.
			Canvas canvas = new Canvas(bitmap);
			d.setBounds(0, 0, thumbnailSize, thumbnailSize);
			d.draw(canvas);
			
			iv.setImageBitmap(bitmap);
		} else {			
			// resize the default bitmap
			Drawable d = context.getResources().getDrawable(R.drawable.browser_defaulticon);
			// The default icon is converted and rescaled again on every getView call.
			Bitmap defaultBitmap = Util.drawableToBitmap(d); // convert to bitmap
			iv.setImageBitmap(Bitmap.createScaledBitmap(defaultBitmap, thumbnailSize,
					thumbnailSize, true));
		}

		return view;
	}
}
