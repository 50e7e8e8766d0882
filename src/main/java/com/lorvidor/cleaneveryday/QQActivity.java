/*
 * Scans five categories of files belonging to one chat app, one category after another, and lists
 * each category's size under a header that shows the running total. Only the first category, run
 * files, can be deleted here; the other rows open a detail screen. onCreate builds the list and
 * may start the first LoadTask. Each finished task calls onFilesLoaded, which stores the result in
 * the matching row and starts the next task, while loadedCategoryCount tracks progress. Handler
 * messages 0 and 1 swap the scanning views for a CleanOverFragment; message 1 also records the
 * cleaned bytes in preferences. onPause cancels the running task, and onResume restarts the scan
 * from the category the count points at.
 */
package com.lorvidor.cleaneveryday;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.lorvidor.cleaneveryday.ad.AdHelper;
import com.lorvidor.cleaneveryday.fragment.CleanOverFragment;
import com.lorvidor.cleaneveryday.model.FileCategoryHelper;
import com.lorvidor.cleaneveryday.model.FileInfo;
import com.lorvidor.cleaneveryday.ui.AnimImageView;
import com.lorvidor.cleaneveryday.ui.SGTextView;
import com.lorvidor.cleaneveryday.ui.WaveLoadingView;
import com.lorvidor.cleaneveryday.util.LoadFilesTask;
import com.lorvidor.cleaneveryday.util.LoadPicturesTask;
import com.lorvidor.cleaneveryday.util.LoadRunFilesTask;
import com.lorvidor.cleaneveryday.util.LoadTask;
import com.lorvidor.cleaneveryday.util.LoadVideoTask;
import com.lorvidor.cleaneveryday.util.LoadVoiceTask;
import com.lorvidor.cleaneveryday.util.UserPreference;
import com.lorvidor.cleaneveryday.util.Util;
import com.lorvidor.main.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class QQActivity extends FragmentActivity implements
		LoadTask.OnRefreshListener {

	/**
	 * View holder for one list row, stored with setTag so a recycled row skips the findViewById
	 * calls.
	 */
	public class ChildHolder {
		public AnimImageView progressView;
		public TextView scanningName;
		public ImageView scanningIcon;
		public TextView trustName;
		public TextView trustInfo;
		public ImageView itemIcon;
		public TextView trustSize;
		public ImageView checkBox;
		public View scanningLayout;
		public View mainContent;
	}

	/**
	 * One list row: display name, description and icon, plus the scan result (file list and byte
	 * sum). checked is set when this row's category reports. scanned is set on every row only
	 * after all five categories have reported, and getView uses it to pick which section of the
	 * row is visible.
	 */
	public class functionItem {
		public String info;
		public String name;
		public int iconRes;
		public boolean checked;
		public boolean scanned;
		public ArrayList<FileInfo> files;
		public long size;

		public String getInfo() {
			return info;
		}

		public int getIconRes() {
			return iconRes;
		}

		public ArrayList<FileInfo> getFiles() {
			return files;
		}

		public String getName() {
			return name;
		}

		public long getSize() {
			return size;
		}

		public boolean isScanned() {
			return scanned;
		}

		public boolean isChecked() {
			return checked;
		}

		public void setScanned(boolean flag) {
			scanned = flag;
		}

		public void setInfo(String str) {
			info = str;
		}

		public void setIconRes(int res) {
			iconRes = res;
		}

		public void setChecked(boolean flag) {
			checked = flag;
		}

		public void setFiles(ArrayList<FileInfo> files2) {
			files = files2;
		}

		public void setName(String str) {
			name = str;
		}

		public void setSize(long l) {
			size = l;
		}

		public functionItem() {
		}
	}

	

	/**
	 * Reads the activity's items list directly, so initItems must run before this adapter is
	 * attached, because getCount calls items.size().
	 */
	public class MyListAdapter extends BaseAdapter {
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
			// Positions here count only items; the list header added in initHeadView is not part
			// of this adapter.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewgroup) {
			// Reuses the recycled view's holder when one is passed in; otherwise it inflates the
			// row layout and caches its subviews.
			ChildHolder childholder = null;
			if (view == null) {
				childholder = new ChildHolder();
				view = inflater.inflate(R.layout.clean_over_item_defalut, null);
				childholder.scanningLayout = view.findViewById(R.id.ll_scanning);
				childholder.mainContent = view.findViewById(R.id.ll_main_content);
				childholder.scanningName = (TextView) view.findViewById(R.id.tv_scanning_name);
				childholder.progressView = (AnimImageView) view.findViewById(R.id.junk_sort_item_apk_progress);
				childholder.scanningIcon = (ImageView) view.findViewById(R.id.iv_scanning_icon);
				childholder.itemIcon = (ImageView) view.findViewById(R.id.iv_item_icon);
				childholder.trustName = (TextView) view.findViewById(R.id.tv_trust_name);
				childholder.trustInfo = (TextView) view.findViewById(R.id.tv_trust_info);
				childholder.trustSize = (TextView) view.findViewById(R.id.tv_trust_size);
				childholder.checkBox = (ImageView) view.findViewById(R.id.iv_item_check);
				view.setTag(childholder);
			} else {
				childholder = (ChildHolder) view.getTag();
			}
			childholder.scanningName.setText(((functionItem) getItem(position)).getName());
			childholder.trustName.setText(((functionItem) getItem(position)).getName());
			childholder.scanningIcon.setImageResource(((functionItem) getItem(position)).getIconRes());
			childholder.itemIcon.setImageResource(((functionItem) getItem(position)).getIconRes());
			if (((functionItem) getItem(position)).isChecked()) {
				childholder.progressView.setImageResource(R.drawable.junk_scan_status_finish);
			}
			childholder.trustInfo.setText(((functionItem) getItem(position)).getInfo());
			// The main content starts hidden on every bind and is only revealed below, once
			// scanning is finished and the row has bytes.
			childholder.mainContent.setVisibility(View.GONE);
			childholder.trustSize.setText(Util.formatFileSize(((functionItem) getItem(position)).getSize()));
			// After the scan finishes, the scanning section is hidden, and the main content is
			// shown only when size is above zero. For example, a row with 0 bytes ends up with
			// both sections gone, while a row with 1,024 bytes shows its name, description and "1
			// KB"-style size.
			if (((functionItem) getItem(position)).isScanned()) {
				if (((functionItem) getItem(position)).getSize() <= 0L) {
					childholder.scanningLayout.setVisibility(View.GONE);
					childholder.mainContent.setVisibility(View.GONE);
				} else {
					childholder.scanningLayout.setVisibility(View.GONE);
					childholder.mainContent.setVisibility(View.VISIBLE);
				}
			}

			// Rows 1 to 4 open the detail screen. The file list is handed over through a static
			// field on QQDetailActivity, so it must be assigned before startActivity.
			if (position > 0) {// 其他分类：点击查看详情
				childholder.checkBox.setImageResource(R.drawable.setting_arrow);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(QQActivity.this, QQDetailActivity.class);
						intent.putExtra("title", ((functionItem) getItem(position)).getName());
						QQDetailActivity.fileList = ((functionItem) getItem(position)).getFiles();
						startActivity(intent);
					}
				});

			} else {// 清理缓存
				// Row 0 is the deletable category. A recycled view may carry a detail click
				// listener from another position, so that listener is cleared here. The checkbox
				// is re-selected on every bind.
				childholder.checkBox.setImageResource(R.drawable.junk_check_box_bg);
				view.setOnClickListener(null);
				childholder.checkBox.setSelected(true);
				childholder.checkBox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Toggling the checkbox mirrors its selected state onto the delete button:
						// deselecting disables deletion and reselecting enables it.
						if (arg0.isSelected()) {
							arg0.setSelected(false);
							deleteButton.setEnabled(false);
						} else {
							arg0.setSelected(true);
							deleteButton.setEnabled(true);
						}
					}
				});
			}
			return view;
		}

		public LayoutInflater inflater;
	}

	/**
	 * Runs on the thread that created it. Message 0 shows the finished screen with zero bytes;
	 * message 1 records cleaned bytes and then shows it.
	 */
	public Handler handler;
	public ListView listView;
	public MyListAdapter listAdapter;
	public View titleView, headView;
	public WaveLoadingView waveLoadingView;
	public SGTextView sizeText, unitText;
	public LoadTask loadTask;
	/**
	 * totalSize is the sum over all categories reported so far. cleanedSize counts only the bytes
	 * of files whose deletion succeeded.
	 */
	public long totalSize = 0, cleanedSize = 0;
	/**
	 * Ranges from 0 to 5. It also serves as the index of the next category to load when onResume
	 * restarts scanning.
	 */
	public int loadedCategoryCount = 0;
	public ArrayList<functionItem> items;
	public TextView deleteButton;
	public RelativeLayout bottomBar;

	
	public QQActivity() {
		// Created with no Looper argument, so it binds to the looper of the thread constructing
		// the activity.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					showCleanOverLayout();
					// Message 0 can be sent directly from onCreate, where a plain commit is
					// allowed.
					getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, CleanOverFragment.newInstance(0L, "QQActivity"), "qq").commit();
					break;

				case 1:
					// Adds this session's cleaned bytes to the lifetime total kept in preferences.
					long maxSize = UserPreference.getLong("qqclean_size_total", 0L);
					UserPreference.putLong("qqclean_size_total", maxSize + cleanedSize);
					String dataToday = Util.getTodayDate();
					// The default for the last date is today, so a first run does not reset
					// anything. If the stored date differs, the daily counter is zeroed before
					// adding. For example, a stored "yesterday" with 5,000 bytes plus 2,000
					// cleaned now gives 2,000.
					if (!dataToday.equals(UserPreference.getString("qqclean_last_time", dataToday))) {
						UserPreference.putLong("qqclean_size_today", 0L);
					}
					UserPreference.putString("qqclean_last_time", dataToday);
					long maxClean = UserPreference.getLong("qqclean_size_today", 0L);
					UserPreference.putLong("qqclean_size_today", maxClean + cleanedSize);
					showCleanOverLayout();
					// Message 1 arrives after a background delete, possibly after the state was
					// saved, so commitAllowingStateLoss avoids the IllegalStateException that
					// commit would throw.
					getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, CleanOverFragment.newInstance(cleanedSize, "QQActivity"), "qq").commitAllowingStateLoss();
					break;
				}
			}

		}
		;
	}

	
	/**
	 * Hides the scanning container and the bottom bar, and reveals the fragment container.
	 */
	public final void showCleanOverLayout() {
		findViewById(R.id.fl_content_).setVisibility(View.GONE);
		bottomBar.setVisibility(View.GONE);
		findViewById(R.id.fl_content).setVisibility(View.VISIBLE);
	}

	/**
	 * Returns this category's byte sum and also adds it to totalSize. For example, files of 100
	 * and 250 bytes return 350 and raise totalSize by 350. An empty list adds 0.
	 */
	public long accumulateTotalSize(ArrayList<FileInfo> files) {
		long sum = 0L;
		for (int i = 0; i < files.size(); i++) {
			sum += files.get(i).fileSize;
		}

		totalSize = totalSize + sum;
		return sum;
	}

	
	public final void initHeadView() {
		// Inflated against listView without attaching, so its layout params resolve. onCreate adds
		// it before setAdapter, the order older ListView versions require for headers.
		headView = getLayoutInflater().inflate(R.layout.qq_head, listView, false);
		listView.addHeaderView(headView);
		waveLoadingView = (WaveLoadingView) headView.findViewById(R.id.waveLoadingView);
		waveLoadingView.setAmplitudeRatio(33);
		sizeText = (SGTextView) headView.findViewById(R.id.tv_size);
		unitText = (SGTextView) headView.findViewById(R.id.tv_unit);
		// The listener only removes itself after the first layout pass.
		ViewTreeObserver viewtreeobserver = headView.getViewTreeObserver();
		if (viewtreeobserver.isAlive()) {
			viewtreeobserver.addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					headView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			});
		}
	}

	/**
	 * Row order is load-bearing: onFilesLoaded writes categories into indices 0 to 4, and getView
	 * treats index 0 as the deletable row. All three arrays need five entries.
	 */
	public void initItems() {
		String QQ_CLEAN_NAME[] = { "运行文件", "图片文件", "语音文件", "聊天视频", "接收的文件" };
		String QQ_CLEAN_DES[] = { "使用过程产生的垃圾文件", "聊天图片，包括个人和群消息", "聊天语音，包括个人和群消息", "聊天产生的视频及预览图，包括个人和群消息", "聊天对话中接收到的全部文件" };
		int QQ_CLEAN_ICON[] = { R.drawable.wechat_temp, R.drawable.wechat_pic, R.drawable.wechat_voice, R.drawable.wechat_video, R.drawable.receive_icon };
		items = new ArrayList<functionItem>();
		for (int i = 0; i < 5; i++) {
			functionItem itemData = new functionItem();
			itemData.setName(QQ_CLEAN_NAME[i]);
			itemData.setInfo(QQ_CLEAN_DES[i]);
			itemData.setIconRes(QQ_CLEAN_ICON[i]);
			itemData.setChecked(false);
			itemData.setScanned(false);
			itemData.setSize(0L);
			items.add(itemData);
		}
	}

	public void startLoadingRunFiles(int i) {
		// Cancels any task still running so two scans never report into the same rows.
		if (loadTask != null && !loadTask.isCancelled()) {
			loadTask.cancel(true);
		}
		loadTask = new LoadRunFilesTask(this, 1, this);
		loadTask.execute(new Void[0]);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qq);
		showScanLayout();
		// Must run before any UserPreference read or write below or in the click handler.
		UserPreference.init(this);
		titleView = findViewById(R.id.ll_title);
		TextView textView = (TextView) findViewById(R.id.junk_title_txt);
		textView.setText("QQ清理");
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				QQActivity.this.finish();
			}
		});
		ViewTreeObserver tvoLeft = titleView.getViewTreeObserver();
		if (tvoLeft.isAlive()) {
			tvoLeft.addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					titleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			});
		}
		listView = (ListView) findViewById(R.id.rv_content);
		initHeadView();
		initItems();
		listAdapter = new MyListAdapter(QQActivity.this);
		listView.setAdapter(listAdapter);
		bottomBar = (RelativeLayout) findViewById(R.id.rl_qq_btn);
		deleteButton = (TextView) findViewById(R.id.btn_bottom_delete);
		deleteButton.setEnabled(true);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// This timestamp drives the 30-second skip check on the next onCreate.
				UserPreference.putLong("last_qqclean_time", System.currentTimeMillis());
				deleteButton.setEnabled(false);
				new AsyncTask<Void, Void, String>() {
					@Override
					protected String doInBackground(Void... params) {
						// Runs off the main thread and deletes only row 0's files. A file's size
						// counts toward cleanedSize only when Util.deleteFile returns true.
						ArrayList<FileInfo> fileList = items.get(0).getFiles();
						for (int i = 0; i < fileList.size(); i++) {
							if (Util.deleteFile(fileList.get(i).filePath)) {
								addCleanedSize(QQActivity.this, fileList.get(i).fileSize);
							}
						}
						return null;
					}

					@Override
					protected void onPostExecute(String s) {
						// Runs on the main thread after all deletions, and hands off to message 1
						// to save statistics and show the finished screen.
						handler.sendEmptyMessageDelayed(1, 0L);
					}
				}.execute(new Void[0]);
			}
		});
		findViewById(R.id.iv_clean_advertisement).setVisibility(View.INVISIBLE);
		// Resets per-scan counters before deciding whether to scan.
		totalSize = 0L;
		cleanedSize = 0L;
		loadedCategoryCount = 0;
		// If the target package is missing, the finished screen is shown with a toast, and the
		// early return skips both scanning and the banner ad.
		if (!Util.isPackageInstalled(this, "com.tencent.mobileqq")) {
			handler.sendEmptyMessageDelayed(0, 0L);
			Toast.makeText(this, "未安装QQ！", Toast.LENGTH_SHORT).show();
			return;
		}
		long lastClenTime = UserPreference.getLong("last_qqclean_time", 0L);
		// The 30,000 ms window is measured from the last delete click. If the click was at time t,
		// a launch at t+20,000 goes straight to the finished screen, while t+31,000 scans. The
		// default of 0 makes a first launch always scan.
		if (System.currentTimeMillis() - lastClenTime > 30000L) {
			startLoadingRunFiles(1);
		} else {
			handler.sendEmptyMessageDelayed(0, 0L);
		}
		AdHelper.loadBannerAd(QQActivity.this, (FrameLayout) findViewById(R.id.ad_container));
	}

	@Override
	public void onFilesLoaded(FileCategoryHelper.FileCategory fileCategory, ArrayList<FileInfo> arraylist) {
		long l = accumulateTotalSize(arraylist);
		if (fileCategory.equals(FileCategoryHelper.FileCategory.Other)) {
			items.get(0).setChecked(true);
			items.get(0).setSize(l);
			items.get(0).setFiles(arraylist);
			loadedCategoryCount = loadedCategoryCount + 1;
			loadTask = new LoadPicturesTask(this, 1, this);
			loadTask.execute(new Void[0]);
		} else if (fileCategory.equals(FileCategoryHelper.FileCategory.Picture)) {
			items.get(1).setChecked(true);
			items.get(1).setSize(l);
			items.get(1).setFiles(arraylist);
			loadedCategoryCount = loadedCategoryCount + 1;
			loadTask = new LoadVoiceTask(this, 1, this);
			loadTask.execute(new Void[0]);
		} else if (fileCategory.equals(FileCategoryHelper.FileCategory.Music)) {
			loadedCategoryCount = loadedCategoryCount + 1;
			items.get(2).setChecked(true);
			items.get(2).setSize(l);
			items.get(2).setFiles(arraylist);
			loadTask = new LoadVideoTask(this, 1, this);
			loadTask.execute(new Void[0]);
		} else if (fileCategory.equals(FileCategoryHelper.FileCategory.Video)) {
			items.get(3).setChecked(true);
			items.get(3).setSize(l);
			items.get(3).setFiles(arraylist);
			loadedCategoryCount = loadedCategoryCount + 1;
			loadTask = new LoadFilesTask(this, 1, this);
			loadTask.execute(new Void[0]);
		} else if (fileCategory.equals(FileCategoryHelper.FileCategory.All)) {
			items.get(4).setChecked(true);
			items.get(4).setSize(l);
			items.get(4).setFiles(arraylist);
			loadedCategoryCount = loadedCategoryCount + 1;
		}
		// On the fifth report, every row is marked scanned so getView switches layouts. The bottom
		// bar appears only if row 0 has bytes to delete.
		if (loadedCategoryCount == 5) {
			for (int i = 0; i < items.size(); i++) {
				items.get(i).setScanned(true);
			}
			if (items.get(0).getSize() <= 0L) {
				bottomBar.setVisibility(View.GONE);
			} else {
				bottomBar.setVisibility(View.VISIBLE);
			}
		}
		// As used here, index 1 is the number and index 0 the unit.
		ArrayList<String> sizeList = Util.getSizeParts(totalSize);
		sizeText.setText(sizeList.get(1));
		unitText.setText(sizeList.get(0));
		listAdapter.notifyDataSetChanged();
		// Only once all five categories have reported does a zero total request the finished
		// screen.
		if (loadedCategoryCount == 5 && totalSize <= 0L) {
			handler.sendEmptyMessageDelayed(0, 0L);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Cancels any running task while paused. onResume checks isCancelled to decide whether to
		// resume.
		if (loadTask != null) {
			loadTask.cancel(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Restarts the category that was interrupted. For example, with Other and Picture reported
		// the count is 2, so a new LoadVoiceTask continues the chain.
		if (loadTask != null && loadTask.isCancelled() && loadedCategoryCount < 5) {
			loadTask = createLoadTask(loadedCategoryCount);
			loadTask.execute(new Void[0]);
		}
	}

	/**
	 * Maps a count of reported categories to the next task, in the same order as the chain in
	 * onFilesLoaded. Any index of 4 or more yields LoadFilesTask.
	 */
	private LoadTask createLoadTask(int index) {
		switch (index) {
		case 0:
			return new LoadRunFilesTask(this, 1, this);
		case 1:
			return new LoadPicturesTask(this, 1, this);
		case 2:
			return new LoadVoiceTask(this, 1, this);
		case 3:
			return new LoadVideoTask(this, 1, this);
		default:
			return new LoadFilesTask(this, 1, this);
		}
	}

	/**
	 * The inverse of showCleanOverLayout, except that it leaves the bottom bar untouched.
	 */
	public final void showScanLayout() {
		findViewById(R.id.fl_content).setVisibility(View.GONE);
		findViewById(R.id.fl_content_).setVisibility(View.VISIBLE);
	}

	public static void showCleanOver(QQActivity qqActivity) {
		qqActivity.showCleanOverLayout();
	}

	/**
	 * Called from the delete task's background thread. Returns the running cleaned total after
	 * adding cleanSize.
	 */
	public static long addCleanedSize(QQActivity qqActivity, long cleanSize) {
		return qqActivity.cleanedSize += cleanSize;
	}

	public static View getHeadView(QQActivity qqActivity) {
		return qqActivity.headView;
	}

	public static TextView getDeleteButton(QQActivity qqActivity) {
		return qqActivity.deleteButton;
	}

	public static ArrayList getItems(QQActivity qqActivity) {
		return qqActivity.items;
	}

	public static View getTitleView(QQActivity qqActivity) {
		return qqActivity.titleView;
	}

	public static long getCleanedSize(QQActivity qqActivity) {
		return qqActivity.cleanedSize;
	}

	public static Handler getHandler(QQActivity qqActivity) {
		return qqActivity.handler;
	}

}
