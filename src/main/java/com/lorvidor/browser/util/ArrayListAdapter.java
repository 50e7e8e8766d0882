/*
 * Base list adapter that serves items from a List supplied later through setItems. Subclasses add
 * getView. Until a list is set, the adapter reports zero rows.
 */
package com.lorvidor.browser.util;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ArrayListAdapter<T> extends BaseAdapter {

	public List<T> items;
	public Activity activity;

	public ArrayListAdapter(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * The list is stored as given, and notifyDataSetChanged makes any attached list view refresh
	 * its rows.
	 */
	public void setItems(List<T> items) {
		this.items = items;
		notifyDataSetChanged();
	}
    
	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null while no list has been set; otherwise an out-of-range position is passed
		// straight to the list.
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so ids follow list order and do not stay attached to an item
		// when the list changes.
		return position;
	}

}
