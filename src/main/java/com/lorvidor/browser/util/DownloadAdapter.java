/*
 * Renders download rows, one per DownloadItem, and handles taps on them. getView binds each row by
 * status: completed downloads go through bindCompleted, failed ones are removed with
 * removeDownload, and the rest go through bindInProgress with a pause toggle. The adapter-wide
 * fields editMode, paused and pausedSize are read by the binders and written by setEditMode and
 * the nested listeners, so a change shows on the next redraw. removeDownload drops a download from
 * the activity's DownloadManager and from the comma-separated "downloadids" preference.
 */
package com.lorvidor.browser.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvidor.browser.activity.DownloadActivity;
import com.lorvidor.browser.model.DownloadItem;
import com.lorvidor.main.R;

import java.io.File;

public class DownloadAdapter extends ArrayListAdapter<DownloadItem>
{

	public Context context;

	public boolean editMode = false;

	/**
	 * One flag for the whole adapter, not per item: while true, every row shows pausedSize as its
	 * downloaded amount and in-progress bars keep their last drawn progress.
	 */
	public boolean paused = false;

	/**
	 * Downloaded size captured from the item whose click set paused; shown on all rows while
	 * paused is true.
	 */
	public long pausedSize = 0;

	public DownloadAdapter(Activity context)
	{
		super(context);
		// Needed before removeDownload, which reads and writes "downloadids" through
		// UserPreference.
		UserPreference.init(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		if (convertView == null)
		{
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			convertView = inflater.inflate(R.layout.browser_downloadline, null);

			viewHolder = new ViewHolder();
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.DownloadName);
			viewHolder.lengthView = (TextView) convertView.findViewById(R.id.DownloadLength);
			viewHolder.progressText = (TextView) convertView.findViewById(R.id.RowProgress);
			viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.ProgressBar);
			viewHolder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.Downloadline);
			viewHolder.controlButton = (Button) convertView.findViewById(R.id.DownloadControl);
			viewHolder.deleteButton = (Button) convertView.findViewById(R.id.BtnDelete);

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		DownloadItem downloadItem = items.get(position);

		// A new listener on each bind, so touches act on the item now shown even when the view is
		// recycled.
		TouchListener listener = new TouchListener(downloadItem);

		viewHolder.nameView.setText(downloadItem.getFileName());

		if (paused)
		{
			viewHolder.lengthView.setText(Util.formatDownloadedSize(pausedSize) + " / " + Util.formatFileSize(downloadItem.getTotalSize()));
		}
		else
		{
			viewHolder.lengthView.setText(Util.formatDownloadedSize(downloadItem.getDownloadedSize()) + " / " + Util.formatFileSize(downloadItem.getTotalSize()));
		}

		// Failed downloads are deleted as soon as they are bound; pending, running and paused ones
		// also get the pause toggle.
		if (items.get(position).getStatus() == DownloadManager.STATUS_SUCCESSFUL)
		{
			bindCompleted(viewHolder, listener, downloadItem);
		}
		else if (items.get(position).getStatus() == DownloadManager.STATUS_FAILED)
		{
			// 删除下载失败的项目
			removeDownload(downloadItem);
		}
		else
		{
			bindInProgress(viewHolder, listener, downloadItem);
			viewHolder.controlButton.setOnClickListener(new DownloadControlListener(downloadItem, viewHolder));
		}

		return convertView;
	}

	public final void bindCompleted(ViewHolder viewHolder, TouchListener listener, DownloadItem downloadItem)
	{
		viewHolder.progressBar.setVisibility(View.GONE);
		viewHolder.progressText.setVisibility(View.GONE);

		// A size of zero is taken to mean the file is gone: the delete button shows regardless of
		// editMode and the row stops reacting, so it cannot try to open the missing file.
		if (Util.getDownloadedFileSize(downloadItem) == 0)
		{
			viewHolder.lengthView.setText("已完成 / 该文件可能被人为删除或移动");
			viewHolder.deleteButton.setVisibility(View.VISIBLE);
			viewHolder.rowLayout.setDescendantFocusability(android.view.ViewGroup.FOCUS_BEFORE_DESCENDANTS);
			viewHolder.rowLayout.setOnTouchListener(null);
			viewHolder.deleteButton.setOnTouchListener(listener);
		}
		else
		{
			viewHolder.lengthView.setText("已完成 / " + Util.formatFileSize(Util.getDownloadedFileSize(downloadItem)));

			if (editMode)
			{
				viewHolder.deleteButton.setVisibility(View.VISIBLE);
				viewHolder.rowLayout.setDescendantFocusability(android.view.ViewGroup.FOCUS_BEFORE_DESCENDANTS);
			}
			else
			{
				viewHolder.deleteButton.setVisibility(View.GONE);
				// Blocking descendant focus lets the row, not its hidden buttons, take focus; in
				// edit mode the delete button can receive it.
				viewHolder.rowLayout.setDescendantFocusability(android.view.ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			}

			viewHolder.rowLayout.setOnTouchListener(listener);
			viewHolder.deleteButton.setOnTouchListener(listener);
		}
	}

	public final void bindInProgress(ViewHolder viewHolder, TouchListener listener, DownloadItem downloadItem)
	{
		viewHolder.progressText.setVisibility(View.VISIBLE);

		viewHolder.progressBar.setVisibility(View.VISIBLE);
		// getProgress is treated as a 0 to 100 percentage for both the text and the bar.
		viewHolder.progressBar.setMax(100);

		if (!paused)
		{
			viewHolder.progressText.setText(downloadItem.getProgress() + "%");
			viewHolder.progressBar.setProgress(downloadItem.getProgress());
		}

		if (editMode)
		{
			viewHolder.deleteButton.setVisibility(View.VISIBLE);
			viewHolder.rowLayout.setDescendantFocusability(android.view.ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		}
		else
		{
			viewHolder.deleteButton.setVisibility(View.GONE);
			viewHolder.rowLayout.setDescendantFocusability(android.view.ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		}

		viewHolder.rowLayout.setOnTouchListener(null);
		viewHolder.deleteButton.setOnTouchListener(listener);
	}

	public static boolean isActiveStatus(int status)
	{
		return status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PAUSED
				|| status == DownloadManager.STATUS_PENDING;
	}

	public boolean isEditMode()
	{
		return editMode;
	}

	public void setEditMode(boolean editMode)
	{
		this.editMode = editMode;
	}

	public void removeDownload(DownloadItem downloadItem)
	{
		long id = downloadItem.getId();

		DownloadActivity.current.downloadManager.remove(id);

		String idsStr = UserPreference.getString("downloadids", "");

		// An empty preference is left untouched. Otherwise the array returned by
		// ArrayUtils.removeElement is joined back with commas and no trailing comma, e.g. {"12",
		// "20"} becomes "12,20".
		if (!TextUtils.isEmpty(idsStr))
		{
			String[] ids = idsStr.split(",");
			ids = (String[]) ArrayUtils.removeElement(ids, String.valueOf(id));
			idsStr = "";

			for (int i = 0; i < ids.length; i++)
			{
				idsStr += ids[i];

				if (i != ids.length - 1)
					idsStr += ",";
			}

			UserPreference.putString("downloadids", idsStr);
		}
	}

	public static class ViewHolder
	{
		public TextView nameView;
		public TextView lengthView;
		public TextView progressText;
		public ProgressBar progressBar;
		public RelativeLayout rowLayout;
		public Button deleteButton;
		public Button controlButton;
	}

	public class DownloadControlListener implements View.OnClickListener
	{
		public final DownloadItem item;
		public final ViewHolder holder;

		private DownloadControlListener(DownloadItem item, ViewHolder holder)
		{
			this.item = item;
			this.holder = holder;
		}

		@Override
		public void onClick(View arg0)
		{
			// Pausing needs an active status and no pause already set, and records the item's
			// downloaded size; any other click, even on another row, clears paused. Only the
			// button background and adapter state change here.
			if (isActiveStatus(item.getStatus()) && !paused)
			{
				holder.controlButton.setBackgroundResource(R.drawable.browser_downloadpausebtn);
				paused = true;
				pausedSize = item.getDownloadedSize();
			}
			else
			{
				holder.controlButton.setBackgroundResource(R.drawable.browser_downloadcontrolbtn);
				paused = false;
			}
		}
	}

	public class TouchListener implements View.OnTouchListener
	{
		public DownloadItem item;

		public TouchListener(DownloadItem item)
		{
			this.item = item;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			int id = v.getId();
			// Only ACTION_UP acts, but returning true consumes every event of the gesture.
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				if (id == R.id.Downloadline)
				{
					Intent intent = new Intent();
					try
					{
						// ".apk" files get the package-archive MIME type so the installer opens
						// them; others use the item's own MIME type.
						if (item.getDestination().endsWith(".apk"))
						{
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setAction(android.content.Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(new File(item.getDestination())), "application/vnd.android.package-archive");
						}
						else
						{
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setAction(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(new File(item.getDestination())), item.getMimeType());
						}

						context.startActivity(intent);
					}
					catch (Exception e)
					{
						// If starting the viewer throws, the error is only printed and the toast
						// below still shows the storage path.
						e.printStackTrace();
					}

					Toast.makeText(context, "下载文件存储目录：" + item.getDestination(), Toast.LENGTH_LONG).show();
				}
				else if (id == R.id.BtnDelete)
				{
					removeDownload(item);
				}
			}

			return true;
		}
	}
}
