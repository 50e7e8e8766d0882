/*
 * Shows the files in the static fileList as a grid and lets the user tick some, then delete them
 * or copy them to an export folder. Ticked files are kept in selectedFiles, keyed by grid
 * position. Every checkbox click or select-all toggle changes that map and then calls
 * updateSelectionState, which refreshes the size label, the button states and the select-all box.
 * Deletion runs in a background task over a copy of the selection, removes the deleted entries
 * from fileList, and then posts message 1 so the handler can add the freed bytes to stored totals.
 * Export copies the selection in the background and reports the counts in a dialog.
 */
package com.lorvidor.cleaneveryday;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidor.cleaneveryday.model.FileCategoryHelper;
import com.lorvidor.cleaneveryday.model.FileInfo;
import com.lorvidor.cleaneveryday.ui.MyInnerGridView;
import com.lorvidor.cleaneveryday.util.UserPreference;
import com.lorvidor.cleaneveryday.util.Util;
import com.lorvidor.main.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class QQDetailActivity extends Activity implements View.OnClickListener{
	private MyInnerGridView gridView;
	/**
	 * Static and shared: the adapter count, selection and deletion all index straight into it, so
	 * the keys in selectedFiles refer to its current order.
	 */
	public static ArrayList<FileInfo> fileList=new ArrayList<FileInfo>();
	private TextView exportButton;
	/**
	 * Keys are grid positions, so they stay meaningful only while fileList keeps its order, which
	 * is why deletion clears this map afterwards.
	 */
	private Map<Integer,FileInfo>  selectedFiles;
	private MyListAdapter adapter;
	private CheckBox selectAllBox;
	private TextView deleteButton;
	/**
	 * Bytes freed by the latest delete task; added on the background thread, then read and reset
	 * to zero by handler message 1.
	 */
	private long cleanedSize;
	private TextView titleView;
	private Dialog dialog;
	private View backView;
	private View tipView;
	
	/**
	 * Only message 1 is handled, and only the delete task's onPostExecute sends it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Adds this run to the lifetime total, e.g. a stored 1000 plus cleanedSize 200
				// gives 1200.
				long sizeTotal = UserPreference.getLong("qqclean_size_total", 0L);
				UserPreference.putLong("qqclean_size_total", cleanedSize+sizeTotal);
				String today = Util.getTodayDate();
				// Defaults to today, so with no stored date the daily counter is not reset.
				String lastCleanTime = UserPreference.getString("qqclean_last_time", today);
				// A different stored date means a new day, so the daily counter is zeroed before
				// this run is added and only covers today's cleans.
				if(!today.equals(lastCleanTime)){
					UserPreference.putLong("qqclean_size_today", 0L);
				}
				UserPreference.putString("qqclean_last_time", today);
				long sizeToday = UserPreference.getLong("qqclean_size_today", 0L);
				UserPreference.putLong("qqclean_size_today", cleanedSize+sizeToday);
				cleanedSize=0;
				// Closes the screen once no files remain; otherwise redraws the grid with the
				// files that are left.
				if(fileList!=null&&fileList.size()==0){
					finish();
				}else{
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qqdetail);
		cleanedSize=0;
		// The launching intent must carry a "title" extra; it is shown in the header and compared
		// below to pick the layout.
		String title=getIntent().getExtras().getString("title");
		backView = findViewById(R.id.iv_top_back);
		tipView = findViewById(R.id.vs_tip);
		titleView = (TextView) findViewById(R.id.tv_base_title);
		titleView.setText(title);
		selectAllBox = (CheckBox) findViewById(R.id.cb_top_select_all);
		backView.setOnClickListener(this);
		selectAllBox.setOnClickListener(this);
		selectAllBox.setVisibility(View.VISIBLE);
		deleteButton = (TextView) findViewById(R.id.btn_bottom_delete);
		exportButton = (TextView) findViewById(R.id.btn_export);
		exportButton.setOnClickListener(this);
		// Both buttons start disabled with a zero size label until something is selected.
		exportButton.setEnabled(false);
		deleteButton.setText(String.format(getResources().getString(R.string.file_delete_withdata), Util.formatFileSize(0L)));
		deleteButton.setOnClickListener(this);
		deleteButton.setEnabled(false);
		gridView=(MyInnerGridView) findViewById(R.id.elv);
		// Only for this exact title is the tip shown and export hidden, so those files can only be
		// deleted.
		if(title.equals("语音文件")){
			tipView.setVisibility(View.VISIBLE);
			exportButton.setVisibility(View.GONE);
		}else{
			tipView.setVisibility(View.GONE);
			exportButton.setVisibility(View.VISIBLE);
		}
		selectedFiles=new HashMap<Integer, FileInfo>();
		adapter=new MyListAdapter(this);
		if(fileList!=null){
    		gridView.setAdapter(adapter);
    	}
	}
	/**
	 * 
	 * The adapter to display the file grid
	 * 
	*/
	class MyListAdapter extends BaseAdapter {

		LayoutInflater inflater;
		/**
		 * Maps a lowercase extension to an icon; consulted only for files outside the picture,
		 * video, music, apk and zip categories.
		 */
		private HashMap<String, Integer> extensionIcons = new HashMap<String, Integer>();
		private Context context;

		public MyListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			this.context=context;
			extensionIcons.put("doc", R.drawable.doc);
			extensionIcons.put("dot", R.drawable.doc);
			extensionIcons.put("wps", R.drawable.doc);
			extensionIcons.put("docx", R.drawable.doc);
			extensionIcons.put("dotx", R.drawable.doc);

			extensionIcons.put("ppt", R.drawable.ppt);
			extensionIcons.put("pps", R.drawable.ppt);
			extensionIcons.put("pos", R.drawable.ppt);
			extensionIcons.put("pptx", R.drawable.ppt);
			extensionIcons.put("ppsx", R.drawable.ppt);
			extensionIcons.put("potx", R.drawable.ppt);
			extensionIcons.put("dps", R.drawable.ppt);

			extensionIcons.put("xls", R.drawable.excel);
			extensionIcons.put("xlt", R.drawable.excel);
			extensionIcons.put("xlsx", R.drawable.excel);
			extensionIcons.put("xltx", R.drawable.excel);
			extensionIcons.put("et", R.drawable.excel);

			extensionIcons.put("pdf", R.drawable.pdf);
			extensionIcons.put("txt", R.drawable.txt);
			extensionIcons.put("exe", R.drawable.exe);

		}

		private void setFileIcon(ImageView imageView, String fileName) {
			Integer imageId = null;
			try {
				// Takes the text after the last dot; with no dot lastIndexOf returns -1, so the
				// whole name is used. E.g. "report.DOCX" gives "docx" and the doc icon, while
				// "README" finds no entry and gets the unknown icon.
				String extension =fileName
						.substring(fileName.lastIndexOf(".") + 1);
				imageId = extensionIcons.get(extension.toLowerCase(Locale.CHINA));
				if (imageId != null) {
					imageView.setImageResource(imageId);
				} else {
					imageView.setImageResource(R.drawable.unknown);
				}
			} catch (Exception e) {
				imageView.setImageResource(R.drawable.unknown);
			}
		}

		public int getCount() {
			return fileList.size();
		}

		public Object getItem(int i) {
			return fileList.get(i);
		}

		public long getItemId(int i) {
			return i;
		}


		public View getView(int i, View view, ViewGroup viewgroup) {
			View newView = null;
			ChildHolder childHolder = null;
			newView = view;
			// Inflates only when no recycled view is given; the holder kept in the tag saves
			// repeated findViewById calls on reuse.
			if (newView == null) {
				childHolder = new ChildHolder();
				newView = inflater.inflate(R.layout.pictures_item, viewgroup, false);
				childHolder.checkBox = (CheckBox) newView
						.findViewById(R.id.picture_checked);
				childHolder.imageView = (ImageView) newView
						.findViewById(R.id.picture_img);
				childHolder.imageView.setAdjustViewBounds(false);
				newView.setTag(childHolder);
			} else {
				childHolder = (ChildHolder) newView
						.getTag();
			}

			// Pictures and videos get a thumbnail loaded from a file URI by the image loader; the
			// other categories get fixed icons.
			if (((FileInfo) getItem(i)).fc==FileCategoryHelper.FileCategory.Picture||((FileInfo) getItem(i)).fc==FileCategoryHelper.FileCategory.Video) {
				File file = new File(((FileInfo) getItem(i)).filePath);
				Uri uri=Uri.fromFile(file);
				ImageLoader.getInstance().displayImage(""+uri, childHolder.imageView, DisplayImageOptions.createSimple());
			} else if (((FileInfo) getItem(i)).fc==FileCategoryHelper.FileCategory.Music) {
				childHolder.imageView.setImageResource(R.drawable.voice_default);
			} else if (((FileInfo) getItem(i)).fc==FileCategoryHelper.FileCategory.Apk) {
				childHolder.imageView
						.setImageResource(R.drawable.category_icon_apk);
			} else if (((FileInfo) getItem(i)).fc==FileCategoryHelper.FileCategory.Zip) {
				childHolder.imageView.setImageResource(R.drawable.rar);
			} else {
				setFileIcon(childHolder.imageView, ((FileInfo) getItem(i)).fileName);
			}
			// Recycled views keep their old checked state, so it is reset from selectedFiles; the
			// tag stores the position the listener will read.
			childHolder.checkBox.setChecked(selectedFiles.containsKey(i));
			childHolder.checkBox.setTag(i);
			// The listener reads the position from the tag at click time, so it acts on whichever
			// row the reused view currently shows.
			childHolder.checkBox.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					CheckBox box=(CheckBox) v;
					int position= (Integer)box.getTag();
					if(box.isChecked()){
						selectedFiles.put(position, fileList.get(position));
					}else{
						selectedFiles.remove(Integer.valueOf(position));
					}
					updateSelectionState();
				}
				
			});
			return newView;
		}
	}

	class ChildHolder {
		CheckBox checkBox;
		ImageView imageView;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	/**
	 * Recomputes the selected size, the select-all check, both buttons' enabled state and the
	 * delete label from selectedFiles.
	 */
	private void updateSelectionState() {
		long selectedTotalSize=0;
		for (Iterator iterator = selectedFiles.entrySet().iterator(); iterator.hasNext();) {
			if(fileList==null){
				break;
			}
			Map.Entry<Integer, FileInfo> entry = (Map.Entry<Integer, FileInfo>) iterator.next();
			if (entry == null) {
				continue;
			}
			FileInfo value = entry.getValue();
			// Sums sizes, e.g. files of 100, 250 and 50 bytes give 400, formatted below into the
			// delete label.
			selectedTotalSize += value.fileSize;
		}

		boolean hasSelected = false;
		if (selectedFiles.size() == 0) {
			hasSelected = false;
		} else {
			hasSelected = true;
		}

		// Checked only when every position is selected, e.g. 5 of 5 checks the box and 4 of 5
		// clears it.
		if (selectedFiles.size() == fileList.size()) {
			setSelectAllChecked(true);
		} else {
			setSelectAllChecked(false);
		}
		exportButton.setEnabled(hasSelected);
		deleteButton.setEnabled(hasSelected);
		String deleteText = getResources().getString(R.string.file_delete_withdata);
		String sizeStr=Util.formatBytes(selectedTotalSize);
		sizeStr = String.format(deleteText, sizeStr);
		deleteButton.setText(sizeStr);
		updateSelectAllText();
	}
	
	/**
	 * Selecting adds each missing position; deselecting clears the map. The adapter is notified so
	 * visible checkboxes redraw before the state is recomputed.
	 */
	public void selectAll(boolean selected) {
		if (selected) {
			int size = fileList.size();
			for (int i = 0; i < size; i++) {
				if (!selectedFiles.containsKey(i)) {
					selectedFiles.put(i, fileList.get(i));
				}
			}
		} else {
			selectedFiles.clear();
		}

		adapter.notifyDataSetChanged();
		updateSelectionState();
	}
	
	public void setSelectAllChecked(boolean selectAll) {
		selectAllBox.setChecked(selectAll);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.btn_export:
			int count = selectedFiles.size();
			showExportDialog(count);
			break;
		case R.id.btn_bottom_delete:
			count = selectedFiles.size();
			showDeleteDialog(count);
			break;
		case R.id.iv_top_back:
			this.finish();
			break;
		case R.id.cb_top_select_all:
			// The box has already toggled when the click arrives, so isChecked gives the new
			// wanted state.
			if(fileList!=null)
				selectAll(selectAllBox.isChecked());
			break;
		}
	}
	private void deleteFiles() {
		new AsyncTask<Void, Void, String>() {
			// Copied when the task is built on the UI thread, so the background loop is not
			// affected by later changes to selectedFiles.
			final Map<Integer, FileInfo> toDelete = new HashMap<Integer, FileInfo>(selectedFiles);
			final ArrayList<FileInfo> deleted = new ArrayList<FileInfo>();

			@Override
			protected String doInBackground(Void... params) {
				for (Iterator iterator = toDelete.entrySet().iterator(); iterator
						.hasNext();) {
					if(fileList==null||fileList.size()==0)
						break;
					Map.Entry e = (Map.Entry) iterator.next();
					if (e == null) {
						continue;
					}
					String filePath = ((FileInfo) e.getValue()).filePath;
					// Only files that were actually deleted add to cleanedSize and are removed
					// from the list; files that fail stay in the grid.
					if (Util.deleteFile(filePath)) {
						cleanedSize += ((FileInfo) e.getValue()).fileSize;
						deleted.add((FileInfo) e.getValue());
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				// Removes each deleted entry by object, so list positions after it shift down by
				// one.
				for (FileInfo info : deleted) {
					fileList.remove(info);
				}
				selectedFiles.clear();
				// A zero delay still posts the statistics update to the handler's queue instead of
				// running it here.
				handler.sendEmptyMessageDelayed(1, 0);
			}
		}.execute();
	}

	/**
	 * 导出选中的文件
	 */
	private void exportFiles() {
		new AsyncTask<Void, Void, String>() {
			int successCount = 0;
			int failCount = 0;
			int totalCount = 0;
			// Same snapshot of the selection as in the delete task, taken on the UI thread.
			final Map<Integer, FileInfo> toExport = new HashMap<Integer, FileInfo>(selectedFiles);
			// Fixed destination under external storage; mkdirs runs before each copy, so the
			// folder exists before the first file is written.
			String filePath = Environment.getExternalStorageDirectory()
					+ File.separator + "storage" + File.separator
					+ "QQfile_export" + File.separator;

			@Override
			protected String doInBackground(Void... params) {
				totalCount = toExport.size();
				for (Iterator iterator = toExport.entrySet().iterator(); iterator
						.hasNext();) {
					if(fileList==null||fileList.size()==0){
						break;
					}
					Map.Entry e = (Map.Entry) iterator.next();
					if (e == null) {
						continue;
					}
					String targetPath = ((FileInfo) e.getValue()).filePath;
					File file2=new File(filePath);
					file2.mkdirs();
					boolean success;
					// Copies each file under its own name into the export folder and counts each
					// outcome as success or failure.
					success = Util.copyFile(targetPath, filePath + ((FileInfo) e.getValue()).fileName);
					if (success) {
						successCount++;
					} else {
						failCount++;
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				// totalCount is the snapshot size; if the loop stops early because fileList is
				// empty, success plus failure can be less than it.
				showWechatTip(totalCount,successCount,failCount,filePath);

			}

		}.execute();
	}

	/**
	 * The label follows the box: checked offers to cancel, unchecked offers to select all.
	 */
	public void updateSelectAllText() {
		String selectAllText = null;
		if (selectAllBox.isChecked()) {
			selectAllText = "取消";
		} else {
			selectAllText = "全选";
		}
		selectAllBox.setText(selectAllText);
	}
	/**
	 * 删除确认框
	 * @param count
	 */
	private void showDeleteDialog(int count){
		// Kept in the field so the listeners can dismiss it; confirm starts the delete task first
		// and then closes the dialog.
		dialog = Util.createButtonDialog(this,
				R.layout.dialog_filedelete, this.getString(
						R.string.confir_delete_count_file, count), getString(R.string.delete_check_tip),"确定","取消", 
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								deleteFiles();
								dialog.dismiss();
							}
						},
						new View.OnClickListener() {
							public void onClick(View v) {
								dialog.dismiss();
							}
						}
		);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	/**
	 * 导出确认框
	 * @param count
	 */
	private void showExportDialog(int count){
		dialog = Util.createButtonDialog(this,
				R.layout.dialog_filedelete, this.getString(
						R.string.confir_export_count_file, count), getString(R.string.qq_export_explanation),"确定","取消", 
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								exportFiles();
								dialog.dismiss();
							}
						},
						new View.OnClickListener() {
							public void onClick(View v) {
								dialog.dismiss();
							}
						}
		);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	/**
	 * 导出提示框
	 * @param totalCount
	 * @param successCount
	 * @param failCount
	 * @param filePath
	 */
	private void showWechatTip(int totalCount,int successCount,int failCount,String filePath){
			// Single button: the second text and listener are null, and the button only dismisses.
			dialog = Util.createButtonDialog(this,
					R.layout.dialog_filedelete,
					"提示", getString(R.string.wechat_export_tip,totalCount,successCount,filePath,failCount),
					"我知道了",null, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					}
					,null
					);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
	}
}
