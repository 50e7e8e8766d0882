/*
 * Scans the storage of short-video apps through a chain of six background load tasks, one per app
 * category, and lets the user delete what was found. Each task reports to onFilesLoaded, which
 * fills the matching list row, preselects non-empty categories in selectedFiles keyed by row
 * index, and starts the next task. After the sixth result the header shows the total and the
 * delete bar appears. The delete button deletes a snapshot of the selection on a background thread
 * and then posts message 1 to the handler, which updates the stored totals and swaps in the result
 * fragment. onPause cancels the running task, and onResume restarts the whole chain if it was cut
 * short.
 */
package com.lorvidor.cleaneveryday;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.lorvidor.cleaneveryday.fragment.CleanOverFragment;
import com.lorvidor.cleaneveryday.model.FileCategoryHelper;
import com.lorvidor.cleaneveryday.model.FileInfo;
import com.lorvidor.cleaneveryday.ui.AnimImageView;
import com.lorvidor.cleaneveryday.ui.SGTextView;
import com.lorvidor.cleaneveryday.ui.WaveLoadingView;
import com.lorvidor.cleaneveryday.util.LoadDYTask;
import com.lorvidor.cleaneveryday.util.LoadHKTask;
import com.lorvidor.cleaneveryday.util.LoadHSTask;
import com.lorvidor.cleaneveryday.util.LoadKSTask;
import com.lorvidor.cleaneveryday.util.LoadTask;
import com.lorvidor.cleaneveryday.util.LoadWSTask;
import com.lorvidor.cleaneveryday.util.LoadXGTask;
import com.lorvidor.cleaneveryday.util.UserPreference;
import com.lorvidor.cleaneveryday.util.Util;
import com.lorvidor.main.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ShortVideoActivity extends FragmentActivity implements LoadTask.OnRefreshListener {
	public RelativeLayout bottomLayout;
	/**
	 * Running sum of every category scanned in this pass, added to by computeTotal and reset to 0
	 * before each full scan.
	 */
	public long sizeTotal;
	/**
	 * Bytes actually removed by the delete button, summed on the background thread and read by
	 * handler message 1.
	 */
	public long cleanedSize;
	public WaveLoadingView waveView;
	public ListView listView;
	public ArrayList<functionItem> items;
	public MyListAdapter adapter;
	public View headView;
	/**
	 * Row index (3 to 8) to that row's file list; the lists are the same objects held by the
	 * functionItem rows.
	 */
	public Map<Integer, ArrayList<FileInfo>> selectedFiles;
	public TextView deleteButton;
	public SGTextView sizeText;
	/**
	 * Number of category results received; the chain is complete at 6.
	 */
	public int loadedCount;
	public SGTextView unitText;
	public View titleView;

	/**
	 * Returns the byte sum of the list and also adds it to sizeTotal, so calling it twice on one
	 * list counts it twice. For example, files of 2 MB and 3 MB return 5 MB and raise sizeTotal by
	 * 5 MB; an empty list returns 0.
	 */
	public long computeTotal(ArrayList<FileInfo> files) {
		long count = 0;
		for (int i = 0; i < files.size(); i++) {
			count += files.get(i).fileSize;
		}
		sizeTotal += count;
		return count;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage runs on the UI thread. Message 0 shows the result page with zero cleaned
	 * bytes; message 1 records cleanedSize and shows it.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					showResultPage();
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.fl_content, CleanOverFragment.newInstance(Long.valueOf(0L), "ShortVideoActivity"), "shortvideo")
							.commit();
					break;
				case 1:
					// Lifetime total: for example, a stored 10 MB plus cleanedSize of 4 MB is
					// written back as 14 MB.
					long totalSize = UserPreference.getLong("shortvideoclean_size_total", 0);
					totalSize += cleanedSize;
					UserPreference.putLong("shortvideoclean_size_total", totalSize);

					// Reset today's counter when the stored date differs from today
					String date = Util.getTodayDate();
					// With no stored date the first run stores today and resets the today counter.
					String lastTime = UserPreference.getString("shortvideoclean_last_time", "");
					if (!date.equals(lastTime)) {
						UserPreference.putString("shortvideoclean_last_time", date);
						UserPreference.putLong("shortvideoclean_size_today", 0);
					}
					// Read after the possible reset, so the first clean of a new day starts from 0
					// and stores only cleanedSize.
					long sizeToday = UserPreference.getLong("shortvideoclean_size_today", 0);
					sizeToday += cleanedSize;
					UserPreference.putLong("shortvideoclean_size_today", sizeToday);

					showResultPage();
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.fl_content, CleanOverFragment.newInstance(Long.valueOf(cleanedSize), "ShortVideoActivity"), "shortvideo")
							.commitAllowingStateLoss();
			}
		}
	};

	public final void initHeadView() {
		// Inflated with the list as parent but not attached, so the header keeps its layout
		// params; onCreate calls this before setAdapter.
		headView = getLayoutInflater().inflate(R.layout.shortvideo_head, listView, false);
		listView.addHeaderView(headView);
		waveView = (WaveLoadingView) headView.findViewById(R.id.waveLoadingView);
		// Wave height ratio for the header's size display.
		waveView.setAmplitudeRatio(33);
		sizeText = (SGTextView) headView.findViewById(R.id.tv_size);
		unitText = (SGTextView) headView.findViewById(R.id.tv_unit);
		ViewTreeObserver vto2 = headView.getViewTreeObserver();
		if (vto2.isAlive()) {
			vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					headView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			});
		}
	}

	public final void showResultPage() {
		findViewById(R.id.fl_content_).setVisibility(View.GONE);
		bottomLayout.setVisibility(View.GONE);
		findViewById(R.id.fl_content).setVisibility(View.VISIBLE);
	}

	public final void showScanPage() {
		findViewById(R.id.fl_content).setVisibility(View.GONE);
		findViewById(R.id.fl_content_).setVisibility(View.VISIBLE);
	}

	/**
	 * Builds the nine rows from two parallel arrays that must keep the same length. Rows 0 to 2
	 * are shown while scanning. Rows 3 to 8 start hidden and are revealed by onFilesLoaded, which
	 * addresses them by these fixed indices, so the order here must match the category branches
	 * there.
	 */
	public void initItems() {
		String names[] = new String[] {
				"垃圾缓存", "浏览的短视频缓存", "短视频文件", "抖音", "快手", "火山", "好看", "微视", "西瓜视频"
		};
		int icons[] = new int[] {
				R.drawable.cache, R.drawable.shortvideocache, R.drawable.shortvideofile, R.drawable.dy, R.drawable.ks, R.drawable.hs, R.drawable.hk, R.drawable.ws, R.drawable.xg
		};
		items = new ArrayList<functionItem>();
		for (int i = 0; i < names.length; i++) {
			functionItem item = new functionItem();
			item.setTitle(names[i]);
			item.setIcon(icons[i]);
			if (i >= 3) {
				item.setHidden(true);
			} else {
				item.setHidden(false);
			}
			items.add(item);
		}
	}

	public LoadTask currentTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// showScanPage must run after setContentView, because it looks up both content frames.
		setContentView(R.layout.activity_we_chat);
		showScanPage();
		// Must run before any UserPreference read or write below.
		UserPreference.init(this);
		titleView = findViewById(R.id.ll_title);
		TextView titleTextView = (TextView) findViewById(R.id.junk_title_txt);
		titleTextView.setText("短视频专清");
		titleTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ViewTreeObserver vto = titleView.getViewTreeObserver();
		if (vto.isAlive()) {
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					titleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			});
		}
		listView = (ListView) findViewById(R.id.rv_content);
		selectedFiles = new HashMap<Integer, ArrayList<FileInfo>>();
		initHeadView();
		initItems();
		// The adapter reads items and selectedFiles, so both are created above before it is set.
		adapter = new MyListAdapter(this);
		listView.setAdapter(adapter);
		bottomLayout = (RelativeLayout) findViewById(R.id.rl_wechat_btn);
		deleteButton = (TextView) findViewById(R.id.btn_bottom_delete);
		deleteButton.setEnabled(true);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stored first so that reopening within 30 seconds skips the scan (see the check
				// below).
				UserPreference.putLong("last_shortvideoclean_time", System.currentTimeMillis());
				deleteButton.setEnabled(false);
				// Shallow copy: the background loop iterates its own map while checkbox clicks can
				// still change selectedFiles. The file lists inside are shared.
				final Map<Integer, ArrayList<FileInfo>> toDelete = new HashMap<Integer, ArrayList<FileInfo>>(selectedFiles);
				new AsyncTask<Void, Void, String>() {
					@Override
					public String doInBackground(Void... params) {
						Iterator iter = toDelete.entrySet().iterator();
						while (iter.hasNext()) {
							Map.Entry entry = (Map.Entry) iter.next();
							if (entry == null)
								continue;
							ArrayList<FileInfo> value = (ArrayList<FileInfo>) entry.getValue();
							for (int i = 0; i < value.size(); i++) {
								if (Util.deleteFile(value.get(i).filePath)) {
									// Only files that Util.deleteFile reports as deleted count
									// toward cleanedSize.
									cleanedSize += value.get(i).fileSize;
								}
							}
						}
						return null;
					}

					@Override
					public void onPostExecute(String result) {
						// Runs on the UI thread after deletion, then hands off to handler case 1
						// to persist totals and show the result.
						selectedFiles.clear();
						handler.sendEmptyMessageDelayed(1, 0);
					}

				}.execute();
			}
		});
		// Counters are reset before any scan so that onFilesLoaded starts from zero.
		sizeTotal = 0;
		cleanedSize = 0;
		loadedCount = 0;
		// If none of the listed packages is installed, the result page is shown at once with zero
		// bytes and no scan starts.
		if (!Util.isPackageInstalled(this, "com.ss.android.article.video") &&
				!Util.isPackageInstalled(this, "com.ss.android.ugc.aweme.lite") &&
				!Util.isPackageInstalled(this, "com.ss.android.ugc.aweme") &&
				!Util.isPackageInstalled(this, "com.smile.gifmaker") &&
				!Util.isPackageInstalled(this, "com.kwai.thanos") &&
				!Util.isPackageInstalled(this, "com.kuaishou.nebula") &&
				!Util.isPackageInstalled(this, "com.ss.android.ugc.live") &&
				!Util.isPackageInstalled(this, "com.ss.android.ugc.livelite") &&
				!Util.isPackageInstalled(this, "com.baidu.haokan") &&
				!Util.isPackageInstalled(this, "com.tencent.weishi")) {
			handler.sendEmptyMessageDelayed(0, 0);
			Toast.makeText(this, "未安装抖音、快手、火山和西瓜视频等短视频软件！", Toast.LENGTH_SHORT).show();
			return;
		}
		long lastTime = UserPreference.getLong("last_shortvideoclean_time", 0);
		// Scan only if more than 30,000 ms have passed since the last delete click; a stored 0
		// always passes.
		if (System.currentTimeMillis() - lastTime > 30 * 1000) {
			startScan(0);
		} else {
			handler.sendEmptyMessageDelayed(0, 0);
		}
		View adLayout = findViewById(R.id.iv_clean_advertisement);
		adLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Cancels any task still running, then starts the chain at its first category; onFilesLoaded
	 * starts each following task.
	 */
	public void startScan(int type) {
		if (currentTask != null && !currentTask.isCancelled())
			currentTask.cancel(true);
		currentTask = new LoadDYTask(this, 0, this);
		currentTask.execute();
	}

	/**
	 * Row model for the list. The files field holds the same list reference that a checkbox puts
	 * into selectedFiles, and showSize switches getView from scanning mode to result mode.
	 */
	public class functionItem {

		public String title;

		public String getInfo() {
			return info;
		}

		public int icon;
		public boolean hidden;

		public int getIcon() {
			return icon;
		}

		public ArrayList<FileInfo> files;

		public ArrayList<FileInfo> getFiles() {
			return files;
		}

		public String getTitle() {
			return title;
		}

		public long getSize() {
			return size;
		}

		public boolean isShowSize() {
			return showSize;
		}

		public long size;
		public boolean showSize;

		public boolean isHidden() {
			return hidden;
		}

		public void setShowSize(boolean showSize) {
			this.showSize = showSize;
		}

		public void setIcon(int icon) {
			this.icon = icon;
		}

		public void setHidden(boolean hidden) {
			this.hidden = hidden;
		}

		public void setFiles(ArrayList<FileInfo> files) {
			this.files = files;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setSize(long size) {
			this.size = size;
		}

		public String info;
	}

	public class ChildHolder {
		public TextView scanName;
		public AnimImageView progressView;
		public ImageView scanIcon;
		public View scanLayout;
		public View contentLayout;
		public ImageView checkBox;
		public ImageView itemIcon;
		public TextView trustName, trustInfo, trustSize;
	}

	/**
	 * Adapter positions match the indices of items and the keys of selectedFiles; the list header
	 * is not counted in them.
	 */
	public class MyListAdapter extends BaseAdapter {
		public LayoutInflater inflater;

		public MyListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ChildHolder holder;
			if (convertView == null) {
				holder = new ChildHolder();
				// Inflated without a parent, so the row's root layout params from XML are not
				// applied.
				convertView = inflater.inflate(R.layout.clean_over_item_defalut, null);
				holder.scanLayout = convertView.findViewById(R.id.ll_scanning);
				holder.contentLayout = convertView.findViewById(R.id.ll_main_content);
				holder.scanName = (TextView) convertView.findViewById(R.id.tv_scanning_name);
				holder.progressView = (AnimImageView) convertView.findViewById(R.id.junk_sort_item_apk_progress);
				holder.scanIcon = (ImageView) convertView.findViewById(R.id.iv_scanning_icon);
				holder.itemIcon = (ImageView) convertView.findViewById(R.id.iv_item_icon);
				holder.trustName = (TextView) convertView.findViewById(R.id.tv_trust_name);
				holder.trustInfo = (TextView) convertView.findViewById(R.id.tv_trust_info);
				holder.trustSize = (TextView) convertView.findViewById(R.id.tv_trust_size);
				holder.checkBox = (ImageView) convertView.findViewById(R.id.iv_item_check);
				convertView.setTag(holder);
			} else {
				// A recycled row keeps its old holder, so every view state below must be set again
				// for the new position.
				holder = (ChildHolder) convertView.getTag();
			}
			holder.scanName.setText(((functionItem) getItem(position)).getTitle());
			holder.trustName.setText(((functionItem) getItem(position)).getTitle());
			holder.scanIcon.setImageResource(((functionItem) getItem(position)).getIcon());
			holder.itemIcon.setImageResource(((functionItem) getItem(position)).getIcon());
			// While scanning, a visible row shows only its scanning layout; hidden rows show
			// nothing.
			if (((functionItem) getItem(position)).isHidden()) {
				holder.scanLayout.setVisibility(View.GONE);
				holder.contentLayout.setVisibility(View.GONE);
			} else {
				holder.scanLayout.setVisibility(View.VISIBLE);
				holder.contentLayout.setVisibility(View.GONE);
			}
			holder.trustInfo.setText(((functionItem) getItem(position)).getInfo());
			holder.trustSize.setText(Util.formatSize(((functionItem) getItem(position)).getSize()));
			// Once all six categories are loaded, rows with 0 bytes collapse fully and the rest
			// show their content layout. For example, a row with 0 bytes disappears, and one with
			// 3 MB shows its name, info and size.
			if (((functionItem) getItem(position)).isShowSize()) {
				if (((functionItem) getItem(position)).getSize() <= 0) {
					holder.scanLayout.setVisibility(View.GONE);
					holder.contentLayout.setVisibility(View.GONE);
				} else {
					holder.scanLayout.setVisibility(View.GONE);
					holder.contentLayout.setVisibility(View.VISIBLE);
				}
			}
			holder.checkBox.setImageResource(R.drawable.junk_check_box_bg);
			// Clears any row click listener the recycled view might carry.
			convertView.setOnClickListener(null);
			// The checked state is derived from selectedFiles, not from the view, so it survives
			// recycling.
			holder.checkBox.setSelected(selectedFiles.containsKey(position));
			// The position is kept in the tag and read back on click as the selectedFiles key.
			holder.checkBox.setTag(position);
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					if (v.isSelected()) {
						v.setSelected(false);
						selectedFiles.remove(index);
					} else {
						// Selecting stores the row's current file list, which is null for a row
						// that no scan has filled.
						selectedFiles.put(index, ((functionItem) getItem(position)).getFiles());
						v.setSelected(true);
					}
					// Delete is enabled exactly when at least one row is selected.
					if (selectedFiles.size() <= 0) {
						deleteButton.setEnabled(false);
					} else {
						deleteButton.setEnabled(true);
					}
				}
			});
			return convertView;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Cancelling here, with loadedCount below 6, makes onResume restart the scan.
		if (currentTask != null)
			currentTask.cancel(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Restarts only if the chain was cancelled before finishing. sizeTotal, loadedCount and
		// selections are cleared so the new pass does not double-count; the row sizes are
		// overwritten as results come in.
		if (currentTask != null && currentTask.isCancelled() && loadedCount < 6) {
			sizeTotal = 0;
			loadedCount = 0;
			selectedFiles.clear();
			startScan(0);
		}
	}

	// Each finished category starts the scan of the next one; after all six the totals are shown
	@Override
	public void onFilesLoaded(FileCategoryHelper.FileCategory fc, ArrayList<FileInfo> files) {
		// Also adds to sizeTotal, so each category must be reported once per pass.
		long size = computeTotal(files);
		if (fc.equals(FileCategoryHelper.FileCategory.DY)) {
			// The first result ends the generic scanning rows 0 to 2 and reveals the first
			// category row.
			items.get(0).setHidden(true);
			items.get(1).setHidden(true);
			items.get(2).setHidden(true);
			items.get(3).setHidden(false);
			items.get(3).setSize(size);
			items.get(3).setFiles(files);
			if (size > 0) {
				// Non-empty categories are preselected for deletion; empty ones stay unchecked.
				selectedFiles.put(3, files);
			}
			loadedCount++;
			// Starts the next category from this callback; the other branches do the same until
			// the last one.
			currentTask = new LoadKSTask(this, 0, this);
			currentTask.execute();
		} else if (fc.equals(FileCategoryHelper.FileCategory.KS)) {
			items.get(4).setHidden(false);
			items.get(4).setSize(size);
			items.get(4).setFiles(files);
			if (size > 0) {
				selectedFiles.put(4, files);
			}
			loadedCount++;
			currentTask = new LoadHSTask(this, 0, this);
			currentTask.execute();
		} else if (fc.equals(FileCategoryHelper.FileCategory.HS)) {
			items.get(5).setHidden(false);
			items.get(5).setSize(size);
			items.get(5).setFiles(files);
			if (size > 0) {
				selectedFiles.put(5, files);
			}
			loadedCount++;
			currentTask = new LoadHKTask(this, 0, this);
			currentTask.execute();
		} else if (fc.equals(FileCategoryHelper.FileCategory.HK)) {
			items.get(6).setHidden(false);
			items.get(6).setSize(size);
			items.get(6).setFiles(files);
			if (size > 0) {
				selectedFiles.put(6, files);
			}
			loadedCount++;
			currentTask = new LoadWSTask(this, 0, this);
			currentTask.execute();
		} else if (fc.equals(FileCategoryHelper.FileCategory.WS)) {
			items.get(7).setHidden(false);
			items.get(7).setSize(size);
			items.get(7).setFiles(files);
			if (size > 0) {
				selectedFiles.put(7, files);
			}
			loadedCount++;
			currentTask = new LoadXGTask(this, 0, this);
			currentTask.execute();
		} else if (fc.equals(FileCategoryHelper.FileCategory.XG)) {
			items.get(8).setHidden(false);
			items.get(8).setSize(size);
			items.get(8).setFiles(files);
			if (size > 0) {
				selectedFiles.put(8, files);
			}
			// The last category starts no further task.
			loadedCount++;
		}
		if (loadedCount == 6) {
			for (int i = 0; i < items.size(); i++) {
				items.get(i).setShowSize(true);
			}
			// The delete bar stays hidden if every category row found 0 bytes.
			if (items.get(3).getSize() <= 0 && items.get(4).size <= 0 && items.get(5).size <= 0 && items.get(6).size <= 0 && items.get(7).size <= 0
					&& items.get(8).size <= 0) {
				bottomLayout.setVisibility(View.GONE);
			} else {
				bottomLayout.setVisibility(View.VISIBLE);
			}
			// Index 1 of the parts goes to the number text and index 0 to the unit text.
			ArrayList<String> strs = Util.getSizeParts(sizeTotal);
			sizeText.setText(strs.get(1));
			unitText.setText(strs.get(0));
			adapter.notifyDataSetChanged();
			if (sizeTotal <= 0) {
				// Nothing found overall: jump straight to the zero-byte result page.
				handler.sendEmptyMessageDelayed(0, 0);
			}
		}
	}
}
