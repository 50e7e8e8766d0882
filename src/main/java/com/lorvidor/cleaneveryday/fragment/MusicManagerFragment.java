/*
 * Lists the device's music files found through a media query, lets the user tick some and deletes
 * the ticked ones. onCreateView starts CountTask, which reads the Music category sorted by size
 * off the main thread; its onPostExecute swaps the rows into files and posts message 1 to handler,
 * which shows either the list or the empty state. Ticks live in selectedFiles, keyed by list
 * position, and each change runs updateBottomBar to refresh the delete button, the title and the
 * select-all box in MusicManagerActivity. Deleting goes through a confirm dialog into deleteFiles,
 * whose task removes deleted rows from files and posts message 1 again.
 */
package com.lorvidor.cleaneveryday.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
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

import com.lorvidor.cleaneveryday.MusicManagerActivity;
import com.lorvidor.cleaneveryday.model.FileCategoryHelper;
import com.lorvidor.cleaneveryday.model.FileInfo;
import com.lorvidor.cleaneveryday.model.FileSortHelper;
import com.lorvidor.cleaneveryday.util.Util;
import com.lorvidor.main.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The host activity must be a MusicManagerActivity, since updateBottomBar and the handler cast
 * getActivity() to it.
 */
public class MusicManagerFragment extends Fragment implements
		View.OnClickListener {

	public MyListAdapter adapter;
	public FileCategoryHelper categoryHelper;
	public Dialog deleteDialog;
	public Dialog loadingDialog;
	public TextView deleteButton;
	public View bottomDeleteView;
	public TextView scanProgressText;
	public View loadingView, noDataView;
	public ArrayList<FileInfo> files = new ArrayList<FileInfo>();
	/**
	 * Keys are positions in files and values the FileInfo at that position; the adapter reads
	 * ticks from here, so it must stay in step with files.
	 */
	public Map<Integer, FileInfo> selectedFiles;
	public ListView listView;
	/**
	 * Lets the handler open CleanOverFragment only once for an empty result; onDestroy sets it
	 * back to true.
	 */
	public boolean showCleanOver = true;
	/**
	 * Set by deleteFiles to the count passed from the dialog, which is the number of selected
	 * files, then handed to CleanOverFragment and Util.recordCleanCount.
	 */
	public long cleanedSize = 0;
	public AsyncTask countTask;
	public View rootView;
	public static MusicManagerFragment instance;

	public static MusicManagerFragment getInstance() {
		if (instance == null)
			instance = new MusicManagerFragment();
		return instance;
	}

	/**
	 * Always builds a fresh fragment and stores it, so later getInstance calls return the new one.
	 */
	public static MusicManagerFragment renewInstance() {
		if (instance != null)
			instance = null;
		instance = new MusicManagerFragment();
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.exhibit_item_fragment, container, false);
		initViews(rootView);
		// Starts the scan at once; onDestroy cancels it, and a cancelled AsyncTask never reaches
		// onPostExecute.
		countTask = new CountTask().execute();
		// The loading view stays up until message 1 reaches the handler, and the delete button
		// stays disabled until updateBottomBar finds a selection.
		loadingView.setVisibility(View.VISIBLE);
		deleteButton.setOnClickListener(this);
		bottomDeleteView.setVisibility(View.VISIBLE);
		deleteButton.setEnabled(false);
		return rootView;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (countTask != null) {
			countTask.cancel(true);
		}
		// Both lists become null here, and the deletion task's onPostExecute checks for that
		// before touching them.
		if (selectedFiles != null) {
			selectedFiles.clear();
			selectedFiles = null;
		}
		if (files != null) {
			files.clear();
			files = null;
		}
		showCleanOver = true;
		cleanedSize = 0;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MusicManagerFragment");
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MusicManagerFragment");
	}

	/**
	 * Returns nothing; the rows travel to the main thread in foundFiles instead.
	 */
	public class CountTask extends AsyncTask<Void, Void, String> {
		// Filled here and handed to the list on the main thread, in onPostExecute.
		public ArrayList<FileInfo> foundFiles = new ArrayList<FileInfo>();

		@Override
		public String doInBackground(Void... arg0) {
			categoryHelper = new FileCategoryHelper(getActivity());
			categoryHelper.getCategory();
			FileSortHelper sortHelper = new FileSortHelper();
			sortHelper.getSortMethod();
			Cursor c = categoryHelper.query(
					FileCategoryHelper.FileCategory.Music,
					FileSortHelper.SortMethod.size);
			// The finally closes the cursor even when loadFiles throws.
			try {
				loadFiles(c, foundFiles);
			} finally {
				if (c != null) {
					c.close();
				}
			}
			return null;
		}

		@Override
		public void onPostExecute(String result) {
			files = foundFiles;
			// A delay of 0 still queues the message, so the handler runs after this callback
			// returns.
			handler.sendEmptyMessageDelayed(1, 0);
		}

	}

	/**
	 * Walks every row from the first; an empty cursor skips the loop and leaves list unchanged,
	 * and a null from buildFileInfo is skipped.
	 */
	public void loadFiles(Cursor c, ArrayList<FileInfo> list) {
		if (c.moveToFirst()) {
			do {
				FileInfo fileInfo = buildFileInfo(c);
				if (fileInfo != null) {
					list.add(fileInfo);
				}
			} while (c.moveToNext());
		}
	}

	public final FileInfo buildFileInfo(Cursor c) {
		FileInfo fileInfo = null;
		// Returns null for a null or empty cursor, so loadFiles adds nothing for that row.
		if (c == null || c.getCount() == 0) {
			return fileInfo;
		}
		// The path comes from the second column by index, while the duration column is found by
		// name, and getColumnIndexOrThrow throws IllegalArgumentException if it is absent.
		String filePath = c.getString(1);
		int fileDuration = c.getInt(c.getColumnIndexOrThrow(
				MediaStore.Audio.Media.DURATION));
		fileInfo = Util.getMediaFileInfo(filePath, fileDuration);
		return fileInfo;
	}

	/**
	 * Must run before the scan result arrives or any updateBottomBar call, since it creates the
	 * selectedFiles map and the adapter those steps use.
	 */
	public final void initViews(View v) {
		scanProgressText = (TextView) v.findViewById(R.id.scan_progress);
		loadingView = v.findViewById(R.id.fl_loading);
		bottomDeleteView = v.findViewById(R.id.bottom_delete);
		deleteButton = (TextView) v.findViewById(R.id.btn_bottom_delete);
		// Starts the button label with a formatted size of zero.
		deleteButton.setText(String.format(getActivity().getResources()
				.getString(R.string.file_delete_withdata),
				Util.formatFileSize(0)));
		listView = (ListView) v.findViewById(R.id.ducuments_recyclerview);
		noDataView = v.findViewById(R.id.no_data);
		TextView tv_no_data = (TextView) noDataView
				.findViewById(R.id.tv_no_data);
		tv_no_data.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.file_type_document, 0, 0);
		tv_no_data.setText("没有任何音乐");
		// A fresh empty map on each view creation, so ticks do not carry over to a rebuilt view.
		selectedFiles = new HashMap<Integer, FileInfo>();
		adapter = new MyListAdapter(getActivity());
		listView.setAdapter(adapter);
	}

	/**
	 * Sums fileSize over the ticked entries; for example ticked files of 3,000,000 and 1,500,000
	 * bytes give 4,500,000, which Util.formatBytes turns into the label.
	 */
	public final void updateBottomBar(Context context) {
		long selectedFileSize = 0;
		// The loop also stops when files is null, leaving the sum at zero.
		for (Iterator<Map.Entry<Integer, FileInfo>> it = selectedFiles
				.entrySet().iterator(); it.hasNext() && files != null; ) {
			Map.Entry<Integer, FileInfo> entry = it.next();
			if (entry == null) {
				continue;
			}
			selectedFileSize += entry.getValue().fileSize;
		}
		boolean btnEnable = true;
		if (selectedFiles.size() == 0) {
			btnEnable = false;
		}
		// Compares counts only: as keys are positions, equal sizes mean every row is ticked. With
		// an empty list and no ticks both are 0, so the box is checked.
		if (selectedFiles.size() == files.size()) {
			((MusicManagerActivity) getActivity()).setSelectAllChecked(true);
		} else {
			((MusicManagerActivity) getActivity()).setSelectAllChecked(false);
		}
		deleteButton.setEnabled(btnEnable);
		String sDelFixingxx = context.getResources().getString(
				R.string.file_delete_withdata);
		deleteButton.setText(String.format(sDelFixingxx,
				Util.formatBytes(selectedFileSize)));
		((MusicManagerActivity) getActivity()).refreshSelectAllLabel();
		// The title shows the count through the selected_num format, or the fixed page title when
		// nothing is ticked.
		if (selectedFiles.size() != 0) {
			((MusicManagerActivity) getActivity())
					.setTitleText(getString(R.string.selected_num, selectedFiles.size()));
		} else {
			((MusicManagerActivity) getActivity()).setTitleText("音乐清理");
		}
	}

	/**
	 * Ticking all adds every index from 0 to files.size()-1 not yet present; unticking clears the
	 * map. Both then redraw the rows and refresh the bar.
	 */
	public void selectAll(boolean b) {
		if (b) {
			int size = files.size();
			for (int i = 0; i < size; i++) {
				if (!selectedFiles.containsKey(i)) {
					selectedFiles.put(i, files.get(i));
				}
			}
		} else {
			selectedFiles.clear();
		}
		adapter.notifyDataSetChanged();
		updateBottomBar(getActivity());
	}

	/**
	 * The confirm button passes the same size to deleteFiles and then closes the dialog; the other
	 * button only closes it. The deleteDialog field is reassigned on each call.
	 */
	public final void showDeleteDialog(final int size, Activity context) {
		deleteDialog = Util.createButtonDialog(context,
				R.layout.dialog_filedelete, "提示",
				getString(R.string.check_delete, size), "确定", "取消",
				// onclick listener
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteFiles(size);
						deleteDialog.dismiss();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteDialog.dismiss();
					}
				});
		deleteDialog.setCancelable(true);
		deleteDialog.setCanceledOnTouchOutside(true);
		deleteDialog.show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_bottom_delete:
				// The count of ticked files becomes both the dialog message and, on confirm,
				// cleanedSize.
				showDeleteDialog(selectedFiles.size(), getActivity());
				break;
		}
	}

	/**
	 * Reads files directly, so every change to that list must be followed by notifyDataSetChanged
	 * on the main thread.
	 */
	public class MyListAdapter extends BaseAdapter {
		public LayoutInflater inflater;
		public Context context;

		public MyListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public Object getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
							final ViewGroup parent) {
			ChildHolder childHolder;
			// Recycled rows reuse the holder kept in the tag instead of looking the views up
			// again.
			if (convertView == null) {
				childHolder = new ChildHolder();
				convertView = inflater.inflate(R.layout.musics_item, null);
				childHolder.nameView = (TextView) convertView
						.findViewById(R.id.music_name);
				childHolder.sizeView = (TextView) convertView
						.findViewById(R.id.music_size);
				childHolder.durationView = (TextView) convertView
						.findViewById(R.id.music_duration);
				childHolder.checkBox = (CheckBox) convertView
						.findViewById(R.id.music_checked);
				childHolder.icon = (ImageView) convertView
						.findViewById(R.id.music_pic);
				convertView.setTag(childHolder);
			} else {
				childHolder = (ChildHolder) convertView.getTag();
			}
			childHolder.nameView.setText(((FileInfo) getItem(position)).fileName);
			childHolder.sizeView.setText(Util
					.formatSizeShort(((FileInfo) getItem(position)).fileSize));
			// Passing -1 as selected takes the plain branch of buildCountText, so only the
			// duration is shown.
			SpannableStringBuilder countString = buildCountText(-1,
					((FileInfo) getItem(position)).duration);
			childHolder.durationView.setText(countString);

			// The check state is set from selectedFiles on every bind, since a recycled row's box
			// may still show the previous row's tick.
			boolean checked = selectedFiles.containsKey(position);
			childHolder.checkBox.setChecked(checked);
			childHolder.checkBox.setTag(position);
			childHolder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					// The position is read back from the box's tag, which this bind has just set.
					int position = (Integer) cb.getTag();
					if (cb.isChecked()) {
						// Keyed by position, matching what getView checks when it binds the row.
						selectedFiles.put(position, files.get(position));
					} else {
						selectedFiles.remove(position);
					}
					updateBottomBar(context);
				}
			});

			return convertView;
		}

		/**
		 * 后面加上时长统计
		 */
		public final SpannableStringBuilder buildCountText(int selected,
													  int totalDuration) {
			// With selected above 0 the text is the formatted selected value, a slash and the
			// formatted total, with the span colouring the first part red; for a first part of
			// five characters the span covers indexes 0 to 4. Otherwise only the formatted total
			// is shown.
			SpannableStringBuilder ssb = null;
			if (selected > 0) {
				String currentSizeString = Util.formatDuration(selected);
				String durationNum = Util.formatDuration(totalDuration);
				ssb = new SpannableStringBuilder(currentSizeString + '/'
						+ durationNum);
				ssb.setSpan(new ForegroundColorSpan(Color.RED), 0,
						currentSizeString.length(),
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			} else {
				ssb = new SpannableStringBuilder(
						Util.formatDuration(totalDuration));
			}
			return ssb;
		}

	}

	public class ChildHolder {
		public ImageView icon;
		public TextView nameView;
		public TextView durationView;
		public TextView sizeView;
		public CheckBox checkBox;
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 ends a scan or a deletion; message 0 shows the path being scanned, taken
			// from msg.obj.
			switch (msg.what) {
				case 1:// 扫描完毕
					loadingView.setVisibility(View.GONE);
					if (files != null && files.size() == 0) {
						noDataView.setVisibility(View.VISIBLE);
						bottomDeleteView.setVisibility(View.GONE);
						((MusicManagerActivity) getActivity()).setSelectAllVisibility(View.GONE);
						// For an empty list this swaps in CleanOverFragment with cleanedSize, only
						// once; commitAllowingStateLoss lets the swap go through even after the
						// state is saved.
						if (showCleanOver) {
							showCleanOver = false;
							(getActivity()).getSupportFragmentManager().beginTransaction()
									.replace(R.id.fl_content, CleanOverFragment.newInstance(cleanedSize, "MusicManagerFragment"), "cleanover").commitAllowingStateLoss();
						}
					} else {
						// Here the list has rows, so the count is recorded and the list shown and
						// redrawn.
						Util.recordCleanCount(cleanedSize, "MusicManagerFragment");
						listView.setVisibility(View.VISIBLE);
						bottomDeleteView.setEnabled(true);
						scanProgressText.setGravity(Gravity.CENTER_HORIZONTAL);
						scanProgressText.setText("定期清理,释放更多空间");
						adapter.notifyDataSetChanged();
					}
					break;
				case 0:
					String scanningPath = (String) msg.obj;
					noDataView.setVisibility(View.GONE);
					bottomDeleteView.setVisibility(View.VISIBLE);
					scanProgressText.setText("正在扫描中:" + scanningPath);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Runs the deletion in a background task behind a loading dialog; size only feeds cleanedSize,
	 * while the files to delete come from selectedFiles.
	 */
	public final void deleteFiles(final int size) {
		cleanedSize = size;
		final ArrayList<FileInfo> deletedFiles = new ArrayList<FileInfo>();
		AsyncTask<Void, Void, String> mASyncTask = new AsyncTask<Void, Void, String>() {

			@Override
			public String doInBackground(Void... arg0) {
				// Stops early if files is null or empty, and only files Util.deleteFile reports as
				// deleted are collected, so failed ones stay in the list.
				for (Iterator<Map.Entry<Integer, FileInfo>> it = selectedFiles
						.entrySet().iterator(); it.hasNext() && files != null
						&& files.size() != 0;) {
					Map.Entry<Integer, FileInfo> entry = it.next();
					if (entry == null) {
						continue;
					}
					boolean deleted = false;
					deleted = Util
							.deleteFile(entry.getValue().filePath);
					if (deleted) {
						deletedFiles.add(entry.getValue());
					}
				}
				return null;
			}

			@Override
			public void onPostExecute(String result) {
				if (selectedFiles == null || files == null) {
					return;
				}
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				// removeAll matches by FileInfo equals; later rows then shift to new positions,
				// which is why selectedFiles is cleared before the bar is rebuilt.
				files.removeAll(deletedFiles);
				adapter.notifyDataSetChanged();
				selectedFiles.clear();
				updateBottomBar(getActivity());
				// Reuses the scan-done message, so a list emptied by deletion leads to the
				// clean-over page.
				handler.sendEmptyMessageDelayed(1, 0);
			}

			@Override
			public void onPreExecute() {
				// The dialog is built once and reused for later deletions, and the user cannot
				// dismiss it.
				if (loadingDialog == null) {
					loadingDialog = Util.createDialog(getActivity(),
							R.layout.common_loading_dialog);
					loadingDialog.setCancelable(false);
					loadingDialog.setCanceledOnTouchOutside(false);
				}
				loadingDialog.show();
			}

		};
		mASyncTask.execute();
	}
}
