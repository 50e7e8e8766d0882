/*
 * Lists the device's video files so the user can tick and delete them, then shows a clean-over
 * screen once none remain. onCreateView builds the views and starts CountTask, which reads the
 * media store's video rows off the UI thread and then posts message 1 to uiHandler. uiHandler
 * shows the list, or the empty and clean-over state. The adapter reads fileList directly and
 * records ticks in selectedFiles, keyed by row position. requestDelete removes the ticked files in
 * the background, trims fileList and posts message 1 again.
 */
package com.lorvidor.cleaneveryday.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorvidor.cleaneveryday.VideoManagerActivity;
import com.lorvidor.cleaneveryday.model.FileCategoryHelper;
import com.lorvidor.cleaneveryday.model.FileInfo;
import com.lorvidor.cleaneveryday.model.FileSortHelper;
import com.lorvidor.cleaneveryday.util.Util;
import com.lorvidor.main.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 视频清理主页面
 */
public class VideoManagerFragment extends Fragment implements View.OnClickListener {
	/**
	 * One shared fragment, held statically, so getInstance keeps returning it until resetInstance
	 * or a restart of the process replaces it.
	 */
	public static VideoManagerFragment instance;
	public View rootView;
	public TextView deleteButton;
	public ListView listView;
	public MyListAdapter listAdapter;
	public TextView scanProgressText;
	/**
	 * Keys are positions in fileList, so an entry is only valid while the list keeps its order.
	 */
	public Map<Integer, FileInfo> selectedFiles;// 选中的文件
	public ArrayList<FileInfo> fileList = new ArrayList<FileInfo>();
	public View loadingView;
	public View noDataView;
	public View bottomDeleteBar;
	public Dialog deleteDialog;
	public FileCategoryHelper categoryHelper;
	/**
	 * Passed to CleanOverFragment and Util.recordCleanCount. requestDelete sets it to the number
	 * of selected files, not a byte total, and onDestroy resets it to 0.
	 */
	public long deletedSize = 0L;
	public Dialog loadingDialog;
	/**
	 * Kept so onDestroy can cancel a scan that is still running.
	 */
	public AsyncTask countTask;

	/**
	 * Creates the fragment lazily on the first call and returns that same object on later calls.
	 */
	public static VideoManagerFragment getInstance() {
		if (instance == null) {
			instance = new VideoManagerFragment();
		}
		return instance;
	}

	/**
	 * Always drops the held fragment and stores a fresh one, so no selection, list or
	 * showCleanOver state carries over.
	 */
	public static VideoManagerFragment resetInstance() {
		if (instance != null) {
			instance = null;
		}
		return instance = new VideoManagerFragment();
	}

	public class ChildHolder {
		public TextView nameText;
		public TextView sizeText;
		public TextView durationText;
		public CheckBox checkBox;
		public ImageView thumbnail;
	}

	/**
	 * Runs the media query on a worker thread and swaps the result into fileList on the UI thread.
	 */
	public class CountTask extends AsyncTask<Void, Void, String> {
		// Filled here and handed to the list on the UI thread, in onPostExecute.
		public ArrayList<FileInfo> foundFiles = new ArrayList<FileInfo>();

		/**
		 * The cursor is closed in finally, so it is released even when reading a row throws.
		 */
		protected String doInBackground(Void... params) {
			categoryHelper = new FileCategoryHelper(getActivity());
			categoryHelper.getCategory();
			FileSortHelper fileSortHelper = new FileSortHelper();
			fileSortHelper.getSortMethod();
			Cursor cursorVideo =
					categoryHelper.query(FileCategoryHelper.FileCategory.Video, FileSortHelper.SortMethod.size);
			try {
				addFilesFromCursor(cursorVideo, foundFiles);
			} finally {
				if (cursorVideo != null) {
					cursorVideo.close();
				}
			}
			return null;
		}

		/**
		 * fileList is replaced as a whole rather than appended to. Sending message 1 with zero
		 * delay lets uiHandler refresh the views on a later pass of the main loop.
		 */
		protected void onPostExecute(String result) {
			fileList = foundFiles;
			uiHandler.sendEmptyMessageDelayed(1, 0L);
		}
	}

	/**
	 * Lets the empty-list branch of uiHandler open CleanOverFragment at most once, until onDestroy
	 * sets the flag back to true.
	 */
	public boolean showCleanOver = true;
	/**
	 * Ends the analytics page session that onResume started, under the same page name.
	 */
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("VideoManagerFragment");
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("VideoManagerFragment");
	}

	/**
	 * Has no copy of the data: every call reads the fragment's current fileList, so the list must
	 * be swapped before notifyDataSetChanged.
	 */
	public class MyListAdapter extends BaseAdapter {
		public LayoutInflater inflater;
		public Context context;

		public MyListAdapter(Context paramContext) {
			this.inflater = LayoutInflater.from(paramContext);
			this.context = paramContext;
		}

		public int getCount() {
			return fileList.size();
		}

		public Object getItem(int position) {
			return fileList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup paramViewGroup) {
			ChildHolder holder;
			View view;
			if (convertView == null) {
				holder = new ChildHolder();
				view = this.inflater.inflate(R.layout.videos_item, null);
				holder.nameText = ((TextView) view.findViewById(R.id.video_name));
				holder.sizeText = ((TextView) view.findViewById(R.id.video_size));
				holder.durationText =
						((TextView) view.findViewById(R.id.video_duration));
				holder.checkBox = ((CheckBox) view.findViewById(R.id.video_checked));
				holder.thumbnail = ((ImageView) view.findViewById(R.id.video_pic));
				view.setTag(holder);
			} else {
				holder = (ChildHolder) convertView.getTag();
				view = convertView;
			}
			// 获取视频帧缩略图显示
			Uri uri = Uri.fromFile(new File(((FileInfo) getItem(position)).filePath));
			ImageLoader.getInstance().displayImage("" + uri, holder.thumbnail, DisplayImageOptions.createSimple());
			holder.nameText.setText(((FileInfo) getItem(position)).fileName);
			holder.sizeText
					.setText(Util.formatSizeShort(((FileInfo) getItem(position)).fileSize));
			SpannableStringBuilder text =
					buildCountText(-1, ((FileInfo) getItem(position)).duration);
			holder.durationText.setText(text);
			// A recycled row would keep the previous row's tick, so the check state is set again
			// from selectedFiles every time.
			holder.checkBox.setChecked(selectedFiles.containsKey(position));
			// The tag carries this row's position, so the shared listener code knows which entry
			// to add or remove.
			holder.checkBox.setTag(Integer.valueOf(position));
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CheckBox localCheckBox = (CheckBox) v;
					int i = ((Integer) localCheckBox.getTag()).intValue();
					// By the time onClick runs, the box has already toggled, so isChecked is the
					// new state.
					if (localCheckBox.isChecked()) {
						selectedFiles.put(Integer.valueOf(i), fileList.get(i));
					} else {
						selectedFiles.remove(Integer.valueOf(i));
					}
					updateSelectionSummary(context);
				}
			});
			return view;
		}

		/**
		 * selected and totalDuration are both passed through Util.formatDuration, so they use the
		 * same units.
		 */
		public final SpannableStringBuilder buildCountText(int selected, int totalDuration) {
			SpannableStringBuilder text;
			// With a positive first value the text reads "first/total", with the first part
			// coloured red. getView passes -1, so rows show only the formatted duration.
			if (selected > 0) {
				String str1 = Util.formatDuration(selected);
				String str2 = Util.formatDuration(totalDuration);
				text = new SpannableStringBuilder(str1 + "/" + str2);
				// Text inserted right after the red part takes its colour.
				text.setSpan(new ForegroundColorSpan(Color.RED), 0,
						str1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			} else {
				text =
						new SpannableStringBuilder(Util.formatDuration(totalDuration));
			}
			return text;
		}
	}

	/**
	 * 添加文件列表
	 * 
	 * @param cursor
	 */
	public void addFilesFromCursor(Cursor cursor, ArrayList<FileInfo> list) {
		if (cursor.moveToFirst()) {
			do {
				FileInfo fileInfo = readFileInfo(cursor);
				if (fileInfo != null) {
					list.add(fileInfo);
				}
			} while (cursor.moveToNext());
		}
	}

	/**
	 * The path comes from column 1 by index, the duration from the DURATION column by name. A null
	 * from Util.getMediaFileInfo makes addFilesFromCursor skip the row.
	 */
	public final FileInfo readFileInfo(Cursor cursor) {
		if (cursor == null || cursor.getCount() == 0) {
			return null;
		}
		String filePath = cursor.getString(1);
		return Util.getMediaFileInfo(
				filePath,
				cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
	}

	/**
	 * Must run before any uiHandler message or adapter call, because it creates selectedFiles and
	 * listAdapter and looks up every view they use.
	 */
	public final void initViews(View view) {
		scanProgressText = (TextView) view.findViewById(R.id.scan_progress);
		loadingView = view.findViewById(R.id.fl_loading);
		bottomDeleteBar = view.findViewById(R.id.bottom_delete);
		deleteButton = ((TextView) view.findViewById(R.id.btn_bottom_delete));
		deleteButton
				.setText(String.format(getActivity().getResources().getString(
						R.string.file_delete_withdata),
						new Object[] { Util.formatFileSize(0L) }));
		listView = ((ListView) view.findViewById(R.id.ducuments_recyclerview));
		noDataView = view.findViewById(R.id.no_data);
		// Sets up the placeholder shown by uiHandler when no videos are found.
		TextView localTextView = (TextView) this.noDataView.findViewById(R.id.tv_no_data);
		localTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.file_type_document, 0,
				0);
		localTextView.setText("没有任何视频");
		selectedFiles = new HashMap<Integer, FileInfo>();
		listAdapter = new MyListAdapter(getActivity());
		listView.setAdapter(listAdapter);
	}

	/*ui线程*/
	public Handler uiHandler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message paramMessage) {
			String str;
			switch (paramMessage.what) {
				case 1:
					loadingView.setVisibility(View.GONE);
					// An empty list hides the delete bar and the select-all control and can switch
					// the whole content area to the clean-over screen.
					if ((fileList != null) && (fileList.size() == 0)) {
						noDataView.setVisibility(View.VISIBLE);
						bottomDeleteBar.setVisibility(View.GONE);
						((VideoManagerActivity) getActivity()).setSelectAllVisibility(8);
						if (showCleanOver) {
							showCleanOver = false;
							// commitAllowingStateLoss avoids the exception a plain commit throws
							// if the activity has already saved its state.
							getActivity()
									.getSupportFragmentManager()
									.beginTransaction()
									.replace(
											R.id.fl_content,
											CleanOverFragment.newInstance(deletedSize,
													"VideoManagerFragment"), "cleanover").commitAllowingStateLoss();
						}
					} else {
						// Records deletedSize even on the first scan, when it is still 0.
						Util.recordCleanCount(deletedSize, "VideoManagerFragment");
						listView.setVisibility(View.VISIBLE);
						bottomDeleteBar.setEnabled(true);
						scanProgressText.setGravity(Gravity.CENTER_HORIZONTAL);
						scanProgressText.setText("定期清理,释放更多空间");
						listAdapter.notifyDataSetChanged();
					}
					break;
				case 0:
					// obj must be a String, or the cast throws.
					str = (String) paramMessage.obj;
					noDataView.setVisibility(View.GONE);
					bottomDeleteBar.setVisibility(View.VISIBLE);
					scanProgressText.setText("正在扫描中:" + str);
					break;
			}
		}
	};

	/***
	 * 更新选中文件的大小、删除按钮及标题
	 * @param context
	 */
	public final void updateSelectionSummary(Context context) {
		long totalSize = 0L;
		Iterator iterator = this.selectedFiles.entrySet().iterator();
		// Iteration stops as soon as fileList is null, which leaves totalSize at what was summed
		// so far.
		while ((iterator.hasNext()) && (this.fileList != null)) {
			Map.Entry entry = (Map.Entry) iterator.next();
			if (entry == null)
				continue;
			totalSize += ((FileInfo) entry.getValue()).fileSize;
		}
		boolean bool;
		if (this.selectedFiles.size() != 0) {
			bool = true;
		} else {
			bool = false;
		}
		// Select-all shows as checked only when every listed row is ticked, and also when both
		// collections are empty.
		if (this.selectedFiles.size() == this.fileList.size()) {
			((VideoManagerActivity) getActivity()).setSelectAllChecked(true);
		} else {
			((VideoManagerActivity) getActivity()).setSelectAllChecked(false);
		}
		this.deleteButton.setEnabled(bool);
		String str = context.getResources().getString(R.string.file_delete_withdata);
		this.deleteButton.setText(String.format(str, new Object[] { Util.formatBytes(totalSize) }));
		((VideoManagerActivity) getActivity()).updateSelectAllText();
		if (this.selectedFiles.size() != 0)
			((VideoManagerActivity) getActivity())
					.updateTitle(getString(R.string.selected_num,
							new Object[] { Integer.valueOf(this.selectedFiles.size()) }));
		else
			((VideoManagerActivity) getActivity()).updateTitle("视频清理");
	}

	/***
	 * 全选
	 * @param isSelected
	 */
	public void selectAll(boolean isSelected) {
		if (isSelected) {
			int i = this.fileList.size();
			for (int j = 0;; j++) {
				if (j >= i)
					break;
				if (!this.selectedFiles.containsKey(Integer.valueOf(j)))
					this.selectedFiles.put(Integer.valueOf(j), this.fileList.get(j));
			}
		} else {
			this.selectedFiles.clear();
		}
		this.listAdapter.notifyDataSetChanged();
		updateSelectionSummary(getActivity());
	}

	/**
	 * 显示是否确定删除对话框
	 * @param count
	 * @param activity
	 */
	public final void showDeleteConfirm(final int count, Activity activity) {
		deleteDialog = Util.createButtonDialog(activity, R.layout.dialog_filedelete, "提示",
				getString(R.string.check_delete, new Object[] { Integer.valueOf(count) }), "确定", "取消",
				new android.view.View.OnClickListener() {
					public void onClick(View view) {
						requestDelete(count);
						deleteDialog.dismiss();
					}
				}, new android.view.View.OnClickListener() {
					public void onClick(View view) {
						deleteDialog.dismiss();
					}
				});
		deleteDialog.setCancelable(true);
		deleteDialog.setCanceledOnTouchOutside(true);
		deleteDialog.show();
	}

	/**
	 * The delete button is the only view registered with this listener.
	 */
	public void onClick(View view) {
		if (view.getId() == R.id.btn_bottom_delete) {
			showDeleteConfirm(selectedFiles.size(), getActivity());
		}
	}

	@SuppressWarnings("deprecation")
	public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup,
			Bundle paramBundle) {
		this.rootView = paramLayoutInflater.inflate(R.layout.exhibit_item_fragment,
				paramViewGroup, false);
		initViews(this.rootView);
		countTask = new CountTask().execute(new Void[] {});
		this.loadingView.setVisibility(View.VISIBLE);
		this.deleteButton.setOnClickListener(this);
		this.bottomDeleteBar.setVisibility(View.VISIBLE);
		this.deleteButton.setEnabled(false);
		return this.rootView;
	}

	/**
	 * 删除视频文件
	 */
	public final void requestDelete(final int count) {
		deletedSize = count;
		final ArrayList<FileInfo> deletedFiles = new ArrayList<FileInfo>();
		new AsyncTask<Void, Void, String>() {
			protected String doInBackground(Void[] params) {
				// selectedFiles is read on the worker thread while the UI thread holds it too.
				Iterator iterator = selectedFiles.entrySet().iterator();
				while (iterator.hasNext()) {
					// Stops early once onDestroy has emptied the list, even if selection entries
					// remain.
					if ((fileList == null) || (fileList.size() == 0))
						break;
					Map.Entry entry = (Map.Entry) iterator.next();
					if (entry == null)
						continue;
					if (!Util.deleteFile(((FileInfo) entry.getValue()).filePath))
						continue;
					// Only files that were actually deleted are collected. Entries whose deletion
					// failed stay listed; the others are removed on the UI thread by object
					// equality rather than by position.
					deletedFiles.add((FileInfo) entry.getValue());
				}
				return null;
			}

			protected void onPostExecute(String result) {
				// onDestroy nulls both collections, so a delete that finishes after the fragment
				// is destroyed does nothing here.
				if ((selectedFiles == null) || (fileList == null))
					return;
				if ((loadingDialog != null) && (loadingDialog.isShowing()))
					loadingDialog.dismiss();
				// Removal uses FileInfo equality, so the positions of the remaining rows move up.
				fileList.removeAll(deletedFiles);
				listAdapter.notifyDataSetChanged();
				// Existing keys point at positions in the list as it was before the deletion, so
				// the selection is cleared rather than kept.
				selectedFiles.clear();
				updateSelectionSummary(getActivity());
				// Makes uiHandler check for the empty state again. Deleting the last video
				// therefore leads to the clean-over screen.
				uiHandler.sendEmptyMessageDelayed(1, 0L);
			}

			protected void onPreExecute() {
				// The dialog is built on first use and reused by later deletions.
				if (loadingDialog == null) {
					loadingDialog =
							Util.createDialog(getActivity(), R.layout.common_loading_dialog);
					loadingDialog.setCancelable(false);
					loadingDialog.setCanceledOnTouchOutside(false);
				}
				loadingDialog.show();
			}
		}.execute(new Void[] {});
	}

	/**
	 * The static instance can outlive this call, so the collections are dropped and showCleanOver
	 * and deletedSize are reset before the object is shown again.
	 */
	public void onDestroy() {
		super.onDestroy();
		// cancel(true) prevents onPostExecute from running, so a cancelled scan never posts
		// message 1.
		if (null != countTask) {
			countTask.cancel(true);
		}
		if (selectedFiles != null) {
			selectedFiles.clear();
			selectedFiles = null;
		}
		if (fileList != null) {
			fileList.clear();
			fileList = null;
		}
		showCleanOver = true;
		deletedSize = 0;
	}
}
