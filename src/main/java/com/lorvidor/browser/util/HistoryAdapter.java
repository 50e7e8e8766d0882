/*
 * Presents history rows from a Cursor as an expandable list grouped by age with DateSorter.
 * computeGroupCounts walks the cursor once to count rows per day group and the number of non-empty
 * groups; mapGroupPosition turns a visible group position into a DateSorter index by skipping
 * empty groups, and moveCursorToChild adds earlier groups' counts to reach a child's row. The
 * cursor is shared state that every child lookup moves.
 */
package com.lorvidor.browser.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DateSorter;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidor.browser.model.HistoryItem;
import com.lorvidor.main.R;

public class HistoryAdapter extends BaseExpandableListAdapter
{

	public int[] counts;
	public DateSorter dateSorter;

	public Context context;
	public Cursor cursor;
	public int thumbnailSize;
	public int dateColumn;

	public int idColumn;
	public int groupCount;
	public LayoutInflater inflater = null;

	public HistoryAdapter(Context context, Cursor cursor, int dateColumn, int thumbnailSize)
	{
		this.context = context;

		this.cursor = cursor;
		this.dateColumn = dateColumn;
		this.thumbnailSize = thumbnailSize;

		dateSorter = new DateSorter(this.context);
		// Throws if the cursor has no "_id" column, which getChildId reads.
		idColumn = cursor.getColumnIndexOrThrow("_id");

		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		computeGroupCounts();
	}

	public final void computeGroupCounts()
	{
		int[] tmp = new int[DateSorter.DAY_COUNT];
		int previousGroup = -1;

		for (int id = 0; id < DateSorter.DAY_COUNT; id++)
		{
			tmp[id] = 0;
		}

		groupCount = 0;

		// Rows are expected newest first so group indices only grow, each higher index opening a
		// new visible group. Example: rows in groups 0, 0, 2, 2 give counts {2, 0, 2, ...} and
		// groupCount 2. A row with a lower index is counted in the current group.
		if (cursor.moveToFirst() && cursor.getCount() > 0)
		{
			while (!cursor.isAfterLast())
			{
				long date = readDate(dateColumn);
				int group = dateSorter.getIndex(date);

				if (group > previousGroup)
				{
					groupCount++;

					if (group == DateSorter.DAY_COUNT - 1)
					{
						// The oldest group takes every remaining row at once, e.g. 10 rows with
						// the first oldest row at position 6 gives 4, and the walk stops.
						tmp[group] = cursor.getCount() - cursor.getPosition();
						break;
					}

					previousGroup = group;
				}

				tmp[previousGroup]++;

				cursor.moveToNext();
			}
		}

		counts = tmp;
	}

	public final View newChildView()
	{
		return inflater.inflate(R.layout.browser_historyline, null, false);
	}

	public final TextView newGroupView()
	{
		AbsListView.LayoutParams params =
				new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, (int) (45 * context.getResources().getDisplayMetrics().density));

		TextView result = new TextView(context);
		result.setLayoutParams(params);
		result.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		result.setPadding((int) (35 * context.getResources().getDisplayMetrics().density), 0, 0, 0);

		return result;
	}

	public final long readDate(int columnIndex)
	{
		return cursor.getLong(columnIndex);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		moveCursorToChild(groupPosition, childPosition);

		HistoryItem item = new HistoryItem(cursor.getLong(cursor.getColumnIndex("_id")), cursor.getString(cursor.getColumnIndex("title")),
				cursor.getString(cursor.getColumnIndex("url")), cursor.getInt(cursor.getColumnIndex("bookmark")) >= 1, cursor.getBlob(cursor
						.getColumnIndex("favicon")));

		return item;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		long id = 0;
		if (moveCursorToChild(groupPosition, childPosition))
		{
			// readDate returns the long at any column, here the row id; 0 is returned when the
			// cursor is closed or the row does not exist.
			id = readDate(idColumn);
		}

		return id;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		View layout = newChildView();

		TextView title = (TextView) layout.findViewById(R.id.HistoryRow_Title);
		HistoryItem history = (HistoryItem) getChild(groupPosition, childPosition);

		title.setText(history.getTitle());

		TextView url = (TextView) layout.findViewById(R.id.HistoryRow_Url);
		url.setText(history.getUrl());

		ImageView thumbnail = (ImageView) layout.findViewById(R.id.HistoryRow_Thumbnail);
		Bitmap bmp = history.getFavicon();

		// The favicon is drawn into a new thumbnailSize square; without one the default icon is
		// scaled to that size.
		if (bmp != null)
		{
			BitmapDrawable bd = new BitmapDrawable(bmp);

			Bitmap b = Bitmap.createBitmap(thumbnailSize, thumbnailSize, Bitmap.Config.ARGB_4444);
			Canvas c = new Canvas(b);

			bd.setBounds(0, 0, thumbnailSize, thumbnailSize);
			bd.draw(c);

			thumbnail.setImageBitmap(b);
		}
		else
		{
			Bitmap b = Util.drawableToBitmap(context.getResources().getDrawable(R.drawable.browser_defaulticon));

			b = Bitmap.createScaledBitmap(b, thumbnailSize, thumbnailSize, true);
			thumbnail.setImageBitmap(b);
		}

		return layout;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		return counts[mapGroupPosition(groupPosition)];
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		switch (mapGroupPosition(groupPosition))
		{
			case 0:
				return "今天";
			case 1:
				return "昨天";
			case 2:
				return "最近7天";
			case 3:
				return "上月";
			case 4:
				return "更久之前";
			default:
				break;
		}

		return "更久之前";
	}

	@Override
	public int getGroupCount()
	{
		return groupCount;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		TextView view = newGroupView();
		view.setText(getGroup(groupPosition).toString());

		return view;
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

	public final boolean moveCursorToChild(int groupPosition, int childPosition)
	{
		if (cursor.isClosed())
		{
			return false;
		}

		int group = mapGroupPosition(groupPosition);
		int child = childPosition;

		// Example with counts {3, 0, 2, ...}: visible group 1 maps to index 2, so child 1 becomes
		// row 3 + 0 + 1 = 4.
		for (int i = 0; i < group; i++)
		{
			child += counts[i];
		}

		return cursor.moveToPosition(child);
	}

	public final int mapGroupPosition(int groupPosition)
	{
		if (groupPosition < 0 || groupPosition >= DateSorter.DAY_COUNT)
		{
			throw new AssertionError("group position out of range");
		}

		// When every group or none has rows, visible positions equal DateSorter indices.
		if (DateSorter.DAY_COUNT == groupCount || groupCount == 0)
		{
			return groupPosition;
		}

		// 跳过没有记录的日期分组
		int groupOffset = -1;
		// Each non-empty group uses up one visible position. Example: counts {3, 0, 2, 0, 1} and
		// position 1: index 0 brings it to 0, index 1 is empty, index 2 brings it to -1, so 2 is
		// returned.
		while (groupPosition > -1)
		{
			groupOffset++;
			if (counts[groupOffset] != 0)
			{
				groupPosition--;
			}
		}

		return groupOffset;
	}
}
