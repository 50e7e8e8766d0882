/*
 * Scans five file categories one after another, lets the user pick the first two categories for
 * deletion, deletes the picked files in the background and records how much was cleaned. Each
 * LoadTask reports to onFilesLoaded, which stores its result in the matching functionItem, adds to
 * the header total and starts the task for the next category. Because of this chain,
 * finishedCategoryCount both signals when the scan is complete and tells resumeScan where to
 * restart after onPause has cancelled a task. MyListAdapter draws functionItems and edits
 * selectedFiles. The delete button works on a copy of selectedFiles and then posts message 1.
 * Message 0 shows the result page with zero bytes cleaned.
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
import com.lorvidor.cleaneveryday.util.LoadFriendCircleFilesTask;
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
import java.util.HashMap;
import java.util.Map;

public class WeChatActivity extends FragmentActivity implements LoadTask.OnRefreshListener {
    /**
     * Bytes that Util.deleteFile reported as deleted in this session. It is written on the delete
     * task's background thread and read by message 1 after onPostExecute.
     */
    public long cleanedSize;
    public ListView listView;
    /**
     * Counts from 0 to 5. Each category reported through onFilesLoaded adds one.
     */
    public int finishedCategoryCount;
    public ArrayList<functionItem> functionItems;
    public MyListAdapter listAdapter;
    public LoadTask currentTask;
    public View headView;
    /**
     * Keys are list positions, only 0 or 1, because only onFilesLoaded's first two branches and
     * the check-icon click put entries here. Each value is that category's file list.
     */
    public Map<Integer, ArrayList<FileInfo>> selectedFiles;
    public RelativeLayout bottomLayout;
    public SGTextView unitText;
    public SGTextView sizeText;
    public WaveLoadingView waveView;
    public View titleLayout;
    public TextView deleteButton;
    /**
     * Sum of the sizes of every category reported so far; it is shown in the list header.
     */
    public long scannedSize;
    /**
     * Runs on the main looper. Message 0 opens the result page with 0 bytes; message 1 first saves
     * the running and daily totals, then opens it with cleanedSize.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showResultLayout();
                    // The tag "wechat" is passed to replace along with the new CleanOverFragment.
                    getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, CleanOverFragment.newInstance(Long.valueOf(0), "WeChatActivity"), "wechat").commit();
                    return;
                case 1:
                    // Worked example: a stored total of 500 plus a cleanedSize of 200 is saved
                    // back as 700.
                    long allClean = UserPreference.getLong("wechatclean_size_total", 0);
                    UserPreference.putLong("wechatclean_size_total", cleanedSize + allClean);
                    String today = Util.getTodayDate();
                    // Reset the daily counter when the stored day differs from today
                    if (!today.equals(UserPreference.getString("wechatclean_last_time", ""))) {
                        UserPreference.putString("wechatclean_last_time", today);
                        UserPreference.putLong("wechatclean_size_today", 0);
                    }
                    // A missing date key counts as a different day, so the first clean stores today
                    // and starts from 0.
                    long todayClean = UserPreference.getLong("wechatclean_size_today", 0);
                    // Worked example: if the stored date is already today and the daily value is
                    // 300, cleaning 200 stores 500.
                    UserPreference.putLong("wechatclean_size_today", cleanedSize + todayClean);
                    showResultLayout();
                    // commitAllowingStateLoss lets the result fragment be shown even if the
                    // activity's state was saved while the background delete was running.
                    getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, CleanOverFragment.newInstance(Long.valueOf(cleanedSize), "WeChatActivity"), "wechat").commitAllowingStateLoss();
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Display state of one list row. scanned is set when that category's task reports. finished is
     * set on all five rows together once every category has reported.
     */
    public class functionItem {
        public String title;
        public boolean scanned;
        public boolean finished;
        public long size;
        public ArrayList<FileInfo> files;
        public String description;
        public int iconRes;

        public void setFinished(boolean finished) {
            this.finished = finished;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setIconRes(int res) {
            this.iconRes = res;
        }

        public void setScanned(boolean scanned) {
            this.scanned = scanned;
        }

        public String getDescription() {
            return this.description;
        }

        public int getIconRes() {
            return this.iconRes;
        }

        public void setFiles(ArrayList<FileInfo> list) {
            this.files = list;
        }

        public ArrayList<FileInfo> getFiles() {
            return this.files;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public String getTitle() {
            return this.title;
        }

        public long getSize() {
            return this.size;
        }

        public boolean isScanned() {
            return this.scanned;
        }

        public boolean isFinished() {
            return this.finished;
        }
    }

    /**
     * Holds the views of one row, looked up once and kept in the row view's tag so recycled rows
     * skip findViewById.
     */
    public class ChildHolder {
        public AnimImageView progressView;
        public TextView scanningName;
        public ImageView itemIcon;
        public TextView trustName;
        public TextView trustSize;
        public TextView trustInfo;
        public ImageView checkIcon;
        public View scanningLayout;
        public View mainContentLayout;
        public ImageView scanningIcon;
    }

    public class MyListAdapter extends BaseAdapter {
        public LayoutInflater mInflater;

        public MyListAdapter(Context c) {
            this.mInflater = LayoutInflater.from(c);
        }

        public int getCount() {
            // The list header is counted by the ListView's own wrapper adapter, so this count and
            // the positions passed to getView cover only the five category rows.
            return WeChatActivity.this.functionItems.size();
        }

        public Object getItem(int position) {
            return WeChatActivity.this.functionItems.get(position);
        }

        public long getItemId(int position) {
            return (long) position;
        }

        /**
         * Rows are recycled, so every text, icon and listener is set again on each call. The main
         * content is hidden first and shown only when the scan has finished and the category has a
         * size above 0. A finished row of size 0 hides both layouts.
         */
        public View getView(final int position, View convertView, ViewGroup group) {
            ChildHolder holder;
            if (convertView == null) {
                holder = new ChildHolder();
                convertView = this.mInflater.inflate(R.layout.clean_over_item_defalut, null);
                holder.scanningLayout = convertView.findViewById(R.id.ll_scanning);
                holder.mainContentLayout = convertView.findViewById(R.id.ll_main_content);
                holder.scanningName = (TextView) convertView.findViewById(R.id.tv_scanning_name);
                holder.progressView = (AnimImageView) convertView.findViewById(R.id.junk_sort_item_apk_progress);
                holder.scanningIcon = (ImageView) convertView.findViewById(R.id.iv_scanning_icon);
                holder.itemIcon = (ImageView) convertView.findViewById(R.id.iv_item_icon);
                holder.trustName = (TextView) convertView.findViewById(R.id.tv_trust_name);
                holder.trustInfo = (TextView) convertView.findViewById(R.id.tv_trust_info);
                holder.trustSize = (TextView) convertView.findViewById(R.id.tv_trust_size);
                holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_item_check);
                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }
            holder.scanningName.setText(((functionItem) getItem(position)).getTitle());
            holder.trustName.setText(((functionItem) getItem(position)).getTitle());
            holder.scanningIcon.setImageResource(((functionItem) getItem(position)).getIconRes());
            holder.itemIcon.setImageResource(((functionItem) getItem(position)).getIconRes());
            if (((functionItem) getItem(position)).isScanned()) {
                holder.progressView.setImageResource(R.drawable.junk_scan_status_finish);
            }
            holder.trustInfo.setText(((functionItem) getItem(position)).getDescription());
            holder.mainContentLayout.setVisibility(View.GONE);
            holder.trustSize.setText(Util.formatFileSize(((functionItem) getItem(position)).getSize()));
            if (((functionItem) getItem(position)).isFinished()) {
                if (((functionItem) getItem(position)).getSize() <= 0) {
                    holder.scanningLayout.setVisibility(View.GONE);
                    holder.mainContentLayout.setVisibility(View.GONE);
                } else {
                    holder.scanningLayout.setVisibility(View.GONE);
                    holder.mainContentLayout.setVisibility(View.VISIBLE);
                }
            }
            // The first two categories are selectable for cleaning, the others open a detail page
            if (position > 1) {
                holder.checkIcon.setImageResource(R.drawable.setting_arrow);
                convertView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(WeChatActivity.this, WeChatDetailActivity.class);
                        intent.putExtra("title", ((functionItem) MyListAdapter.this.getItem(position)).getTitle());
                        // The file list reaches the detail screen through a static field, not
                        // through an intent extra, so it has to be set before startActivity.
                        WeChatDetailActivity.fileList = ((functionItem) MyListAdapter.this.getItem(position)).getFiles();
                        WeChatActivity.this.startActivity(intent);
                    }
                });
            } else {
                holder.checkIcon.setImageResource(R.drawable.junk_check_box_bg);
                // Removes any row click listener left over from a recycled detail row.
                convertView.setOnClickListener(null);
                // The selected look comes from selectedFiles and not from the recycled view, and
                // the tag carries the row position into the click handler.
                holder.checkIcon.setSelected(WeChatActivity.this.selectedFiles.containsKey(Integer.valueOf(position)));
                holder.checkIcon.setTag(Integer.valueOf(position));
                holder.checkIcon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        int p = ((Integer) v.getTag()).intValue();
                        if (v.isSelected()) {
                            v.setSelected(false);
                            WeChatActivity.this.selectedFiles.remove(Integer.valueOf(p));
                        } else {
                            WeChatActivity.this.selectedFiles.put(Integer.valueOf(p), ((functionItem) MyListAdapter.this.getItem(position)).getFiles());
                            v.setSelected(true);
                        }
                        // The delete button is enabled only while at least one category is in
                        // selectedFiles.
                        if (WeChatActivity.this.selectedFiles.size() <= 0) {
                            WeChatActivity.this.deleteButton.setEnabled(false);
                        } else {
                            WeChatActivity.this.deleteButton.setEnabled(true);
                        }
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Adds up fileSize over the list, adds the sum to scannedSize and returns the sum. For
     * example, files of 100 and 250 bytes return 350 and raise scannedSize by 350; an empty list
     * returns 0.
     */
    public long accumulateScannedSize(ArrayList<FileInfo> files) {
        long amount = 0;
        for (int i = 0; i < files.size(); i++) {
            amount += files.get(i).fileSize;
        }
        this.scannedSize += amount;
        return amount;
    }

    /**
     * fl_content_ is the scanning area and fl_content holds the result fragment; this is the
     * reverse of showScanningLayout.
     */
    public final void showResultLayout() {
        findViewById(R.id.fl_content_).setVisibility(View.GONE);
        this.bottomLayout.setVisibility(View.GONE);
        findViewById(R.id.fl_content).setVisibility(View.VISIBLE);
    }

    /**
     * The order of the three arrays gives each category's list position, and that position must
     * match the index onFilesLoaded uses for it: Other 0, OtherPic 1, Picture 2, Music 3, Video 4.
     * The loop bound of 5 assumes all three arrays have five entries.
     */
    public void initFunctionItems() {
        String[] titles = new String[]{"运行文件", "朋友圈缓存", "图片文件", "语音文件", "聊天视频"};String[] infos = new String[]{"使用过程产生的垃圾文件", "浏览过的图片和视频文件缓存", "聊天图片，包括个人和群消息", "聊天语音，包括个人和群消息", "聊天产生的视频及预览图，包括个人和群消息"};
        int[] icons = new int[]{R.drawable.wechat_temp, R.drawable.wechat_cache, R.drawable.wechat_pic, R.drawable.wechat_voice, R.drawable.wechat_video};
        this.functionItems = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            functionItem item = new functionItem();
            item.setTitle(titles[i]);
            item.setDescription(infos[i]);
            item.setIconRes(icons[i]);
            this.functionItems.add(item);
        }
    }

    public final void initHeadView() {
        // Inflating with the list as parent but without attaching gives the header layout params
        // that suit the ListView.
        this.headView = getLayoutInflater().inflate(R.layout.wechat_head, this.listView, false);
        // The header is added before setAdapter is called in onCreate, an order older Android
        // versions require.
        this.listView.addHeaderView(this.headView);
        this.waveView = (WaveLoadingView) this.headView.findViewById(R.id.waveLoadingView);
        this.waveView.setAmplitudeRatio(33);
        this.sizeText = (SGTextView) this.headView.findViewById(R.id.tv_size);
        this.unitText = (SGTextView) this.headView.findViewById(R.id.tv_unit);
        ViewTreeObserver vto = this.headView.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    WeChatActivity.this.headView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    public void startScan(int depth) {
        // Any task still running is cancelled first, so only one category task is active at a
        // time.
        if (this.currentTask != null && !this.currentTask.isCancelled()) {
            this.currentTask.cancel(true);
        }
        // The scan always starts with the first category; the remaining categories are started one
        // by one from onFilesLoaded.
        this.currentTask = new LoadRunFilesTask(this, 0, this);
        this.currentTask.execute(new Void[0]);
    }

    public final void showScanningLayout() {
        findViewById(R.id.fl_content).setVisibility(View.GONE);
        findViewById(R.id.fl_content_).setVisibility(View.VISIBLE);
    }

    // Each finished category starts the scan of the next one
    @Override
    public void onFilesLoaded(FileCategoryHelper.FileCategory fc, ArrayList<FileInfo> files) {
        // The size is added to scannedSize before the branches run, whichever category it came
        // from.
        long size = accumulateScannedSize(files);
        if (fc.equals(FileCategoryHelper.FileCategory.Other)) {
            this.functionItems.get(0).setScanned(true);
            this.functionItems.get(0).setSize(size);
            this.functionItems.get(0).setFiles(files);
            if (size > 0) {
                // Positions 0 and 1 are preselected for deletion whenever they found anything; the
                // other categories are never put here.
                this.selectedFiles.put(Integer.valueOf(0), files);
            }
            this.finishedCategoryCount++;
            this.currentTask = new LoadFriendCircleFilesTask(this, 0, this);
            this.currentTask.execute(new Void[0]);
        } else if (fc.equals(FileCategoryHelper.FileCategory.OtherPic)) {
            this.functionItems.get(1).setScanned(true);
            this.functionItems.get(1).setSize(size);
            this.functionItems.get(1).setFiles(files);
            if (size > 0) {
                this.selectedFiles.put(Integer.valueOf(1), files);
            }
            this.finishedCategoryCount++;
            this.currentTask = new LoadPicturesTask(this, 0, this);
            this.currentTask.execute(new Void[0]);
        } else if (fc.equals(FileCategoryHelper.FileCategory.Picture)) {
            this.finishedCategoryCount++;
            this.functionItems.get(2).setScanned(true);
            this.functionItems.get(2).setSize(size);
            this.functionItems.get(2).setFiles(files);
            this.currentTask = new LoadVoiceTask(this, 0, this);
            this.currentTask.execute(new Void[0]);
        } else if (fc.equals(FileCategoryHelper.FileCategory.Music)) {
            this.functionItems.get(3).setScanned(true);
            this.functionItems.get(3).setSize(size);
            this.functionItems.get(3).setFiles(files);
            this.finishedCategoryCount++;
            this.currentTask = new LoadVideoTask(this, 0, this);
            this.currentTask.execute(new Void[0]);
        } else if (fc.equals(FileCategoryHelper.FileCategory.Video)) {
            this.functionItems.get(4).setScanned(true);
            this.functionItems.get(4).setSize(size);
            this.functionItems.get(4).setFiles(files);
            this.finishedCategoryCount++;
        }
        // The fifth report comes only from the Video branch, which starts no further task, so the
        // chain ends here.
        if (this.finishedCategoryCount == 5) {
            for (int i = 0; i < this.functionItems.size(); i++) {
                this.functionItems.get(i).setFinished(true);
            }
            // The delete bar is shown only if one of the two selectable categories has content,
            // since the others cannot be deleted from this screen.
            if (this.functionItems.get(0).getSize() > 0 || this.functionItems.get(1).size > 0) {
                this.bottomLayout.setVisibility(View.VISIBLE);
            } else {
                this.bottomLayout.setVisibility(View.GONE);
            }
        }
        // getSizeParts puts the number at index 1 and the unit at index 0.
        ArrayList<String> sizeInfo = Util.getSizeParts(this.scannedSize);
        this.sizeText.setText(sizeInfo.get(1));
        this.unitText.setText(sizeInfo.get(0));
        this.listAdapter.notifyDataSetChanged();
        // Only once all five categories have reported does a zero total switch to the result
        // page.
        if (this.finishedCategoryCount == 5 && this.scannedSize <= 0) {
            this.messageHandler.sendEmptyMessageDelayed(0, 0);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_we_chat);
        // The scanning area is shown before any other setup, so the result container stays hidden
        // until a handler message switches the views.
        showScanningLayout();
        UserPreference.init(this);
        this.titleLayout =  this.findViewById(R.id.ll_title);
        TextView title =  this.findViewById(R.id.junk_title_txt);
        title.setText("微信清理");
        title.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                WeChatActivity.this.finish();
            }
        });
        ViewTreeObserver vto = this.titleLayout.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    WeChatActivity.this.titleLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
        this.listView =  this.findViewById(R.id.rv_content);
        // selectedFiles and functionItems are created before setAdapter, because getView and
        // getCount read them as soon as the list lays out.
        this.selectedFiles = new HashMap<>();
        initHeadView();
        initFunctionItems();
        this.listAdapter = new MyListAdapter(this);
        this.listView.setAdapter(this.listAdapter);
        this.bottomLayout =  this.findViewById(R.id.rl_wechat_btn);
        this.deleteButton =  this.findViewById(R.id.btn_bottom_delete);
        this.deleteButton.setEnabled(true);
        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Saving the time first means reopening the screen within 30 seconds skips the
                // scan.
                UserPreference.putLong("last_wechatclean_time", System.currentTimeMillis());
                WeChatActivity.this.deleteButton.setEnabled(false);
                // The copy lets the background loop iterate while the main thread may still change
                // selectedFiles.
                final Map<Integer, ArrayList<FileInfo>> toDelete = new HashMap<>(WeChatActivity.this.selectedFiles);
                new AsyncTask<Void, Void, String>() {
                    public String doInBackground(Void... params) {
                        // Runs off the main thread over a copy of selectedFiles. The map is cleared
                        // only in onPostExecute, after the loop has finished.
                        for (Map.Entry<Integer, ArrayList<FileInfo>> entry : toDelete.entrySet()) {
                            if (entry != null) {
                                ArrayList<FileInfo> files = entry.getValue();
                                for (int j = 0; j < files.size(); j++) {
                                    if (Util.deleteFile(files.get(j).filePath)) {
                                        // Only files that Util.deleteFile reports as deleted add
                                        // to cleanedSize.
                                        WeChatActivity.this.cleanedSize += files.get(j).fileSize;
                                    }
                                }
                            }
                        }
                        return null;
                    }

                    public void onPostExecute(String result) {
                        WeChatActivity.this.selectedFiles.clear();
                        // onPostExecute runs after doInBackground has finished, so message 1 sees
                        // the final cleanedSize.
                        WeChatActivity.this.messageHandler.sendEmptyMessageDelayed(1, 0);
                    }
                }.execute(new Void[0]);
            }
        });
        findViewById(R.id.iv_clean_advertisement).setVisibility(View.INVISIBLE);
        // The counters start at zero before any task can report.
        this.scannedSize = 0;
        this.cleanedSize = 0;
        this.finishedCategoryCount = 0;
        // If the package is missing, message 0 and a toast are posted and the return skips the
        // scan.
        if (!Util.isPackageInstalled(this, "com.tencent.mm")) {
            this.messageHandler.sendEmptyMessageDelayed(0, 0);
            Toast.makeText(this, "未安装微信！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Skip scanning when the last clean was less than 30 seconds ago
        long lastCleanTime = UserPreference.getLong("last_wechatclean_time", 0);
        // With the default of 0 the first visit always scans. If the last clean was 20000 ms ago,
        // 20000 is not above 30000, so the result page is shown with 0.
        if (System.currentTimeMillis() - lastCleanTime > 30000) {
            startScan(0);
        } else {
            this.messageHandler.sendEmptyMessageDelayed(0, 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Leaving the screen cancels the running category task. onResume restarts that category.
        if (this.currentTask != null) {
            this.currentTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // On the first onResume the scan task has just started and is not cancelled, so nothing
        // restarts. If the scan was skipped, currentTask is null and nothing restarts either.
        if (this.currentTask != null && this.currentTask.isCancelled() && this.finishedCategoryCount < 5) {
            resumeScan();
        }
    }

    private void resumeScan() {
        // The count of finished categories is also the index of the next category to run. For
        // example, a count of 2 means the first two categories have reported, so the picture task
        // starts; a count of 5 or more returns without starting anything.
        switch (this.finishedCategoryCount) {
            case 0: this.currentTask = new LoadRunFilesTask(this, 0, this); break;
            case 1: this.currentTask = new LoadFriendCircleFilesTask(this, 0, this); break;
            case 2: this.currentTask = new LoadPicturesTask(this, 0, this); break;
            case 3: this.currentTask = new LoadVoiceTask(this, 0, this); break;
            case 4: this.currentTask = new LoadVideoTask(this, 0, this); break;
            default: return;
        }
        this.currentTask.execute(new Void[0]);
    }
}
