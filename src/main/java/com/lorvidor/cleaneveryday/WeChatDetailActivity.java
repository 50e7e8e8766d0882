/*
 * Shows the shared static fileList as a grid where the user ticks items or selects all, then
 * deletes or copies the chosen files to an export folder after a confirm dialog. The ticked items
 * live in selectedItems, keyed by grid position, and onSelectionUpdate turns that map into the
 * size label, the button states and the select-all box. Delete and export each run in an AsyncTask
 * over a copy of the selection. Delete drops the removed entries from fileList in onPostExecute
 * and then sends message 1 to the handler, which adds the freed bytes to stored running totals and
 * closes the screen once the list is empty. fileList must be filled before the activity starts,
 * and the intent's "title" extra sets the screen's mode.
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
import android.view.View.OnClickListener;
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
import java.util.Map.Entry;

public class WeChatDetailActivity extends Activity implements OnClickListener {

    public MyInnerGridView gridView;
    public View            backButton;
    public CheckBox selectAllBox;
    public TextView  titleView;
    public View tipView;
    public TextView deleteButton;
    public TextView exportButton;
    public MyListAdapter adapter;
    public Dialog dialog;
    /**选中的item
     * key = position
     * value = FileInfo
     * */
    public Map<Integer, FileInfo> selectedItems;
    /**
     * Bytes freed by the delete in progress. The background task adds to it, and the handler
     * records it and then sets it back to zero.
     */
    public long selectedSize;
    /**数据源*/
    public static ArrayList<FileInfo> fileList = new ArrayList<FileInfo>();
    /**
     * Only message 1 is handled, and only the delete task's onPostExecute sends it, so this runs
     * on the UI thread after fileList has been trimmed.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The all-time counter grows by this delete's size, e.g. a stored 1000 plus 500
                // freed gives 1500.
                long total = UserPreference.getLong(
                        "wechatclean_size_total", 0L);
                UserPreference.putLong(
                        "wechatclean_size_total",
                        total + selectedSize);
                String last = Util.getTodayDate();
                // When no date is stored yet, the default is today, so the first delete ever does
                // not reset the today counter.
                String lastT = UserPreference.getString(
                        "wechatclean_last_time", last);
                // When the stored date differs from today, the today counter is zeroed before this
                // delete's size is added. Today's date is saved either way.
                if (!last.equals(lastT)) {
                    UserPreference
                            .putLong(
                                    "wechatclean_size_today",
                                    0L);
                }
                UserPreference.putString(
                        "wechatclean_last_time",
                        last);
                // This is read after the possible reset. With 300 stored from an earlier day and
                // 500 freed now, the counter goes to 0 and then to 500.
                long tt = UserPreference.getLong(
                        "wechatclean_size_today", 0L);
                UserPreference.putLong(
                        "wechatclean_size_today",
                        tt + selectedSize);
                // Zeroed so the next delete does not count these bytes again.
                selectedSize = 0;

                // An emptied list leaves nothing to show, so the screen closes. Otherwise the grid
                // is redrawn from the trimmed list.
                if (fileList != null && fileList.size() == 0) {
                    finish();
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechatdetail);

        this.selectedSize = 0;
        // The intent must carry extras with a "title" string. getExtras() returns null without
        // extras, and this line would then throw. The same title also picks voice mode below.
        String title = this.getIntent().getExtras().getString("title");
        this.backButton = this.findViewById(R.id.iv_top_back);
        this.tipView = this.findViewById(R.id.vs_tip);
        this.titleView = (TextView) this.findViewById(R.id.tv_base_title);
        this.titleView.setText(title);
        this.selectAllBox = (CheckBox) this.findViewById(R.id.cb_top_select_all);
        this.backButton.setOnClickListener(this);
        this.selectAllBox.setOnClickListener(this);
        this.selectAllBox.setVisibility(View.VISIBLE);
        this.deleteButton = (TextView) this.findViewById(R.id.btn_bottom_delete);
        this.exportButton = (TextView) this.findViewById(R.id.btn_export);
        // Both action buttons start disabled and are enabled only by onSelectionUpdate once at
        // least one item is ticked.
        this.exportButton.setEnabled(false);
        this.exportButton.setOnClickListener(this);
        String deleteTitle = this.getResources().getString(R.string.file_delete_withdata);
        // The delete label starts with a size of zero and is later rewritten with the summed size
        // of the selection.
        deleteTitle = String.format(deleteTitle, Util.formatFileSize(0L));
        this.deleteButton.setText(deleteTitle);
        this.deleteButton.setOnClickListener(this);
        this.deleteButton.setEnabled(false);
        this.gridView = (MyInnerGridView) this.findViewById(R.id.elv);

        // The title is compared with a fixed literal. A match shows the tip view and hides export,
        // so voice files can only be deleted.
        if (title.equals("语音文件")) {
            this.tipView.setVisibility(View.VISIBLE);
            this.exportButton.setVisibility(View.GONE);
        } else {
            this.tipView.setVisibility(View.GONE);
            this.exportButton.setVisibility(View.VISIBLE);
        }
        this.selectedItems = new HashMap<Integer, FileInfo>();
        this.adapter = new MyListAdapter(this);
        // The adapter is attached only when the static list exists, because every adapter method
        // reads fileList directly.
        if (fileList != null) {
            this.gridView.setAdapter(adapter);
        }
    }

    /**
     * 删除选中的文件
     */
    public final void deleteSelectedFiles() {

        // Deletion runs off the main thread. selectedSize is changed there, and the result is
        // handed back through onPostExecute, which updates the shared list, and the handler.
        new AsyncTask<Void, Void, String>() {
            // A copy of the selection, so that UI-thread changes to selectedItems during the
            // background run cannot disturb this iteration.
            public Map<Integer, FileInfo> items = new HashMap<Integer, FileInfo>(selectedItems);
            public ArrayList<FileInfo> removed = new ArrayList<FileInfo>();

            @Override
            public String doInBackground(Void... arg0) {
                Iterator entries = items.entrySet().iterator();
                // The loop stops early if the shared list is gone or already empty.
                while (entries.hasNext() && fileList != null) {
                    if (fileList.size() == 0) {
                        break;
                    }
                    Entry entry = (Entry) entries.next();
                    if (entry == null) {
                        continue;
                    }

                    // Only files that were actually deleted count. With 2 MB and 3 MB selected and
                    // the second delete failing, selectedSize grows by 2 MB and removed holds one
                    // entry.
                    boolean ok = Util
                            .deleteFile(((FileInfo) entry.getValue()).filePath);
                    if (ok) {
                        selectedSize += ((FileInfo) entry.getValue()).fileSize;
                        removed.add((FileInfo) entry.getValue());
                    }

                }

                return null;
            }

            @Override
            public void onPostExecute(String result) {
                // The shared list is changed here on the UI thread, not in doInBackground.
                // ArrayList.remove(Object) matches by equals.
                for (FileInfo f : removed) {
                    fileList.remove(f);
                }
                // The selection is cleared because its keys are positions, which point at
                // different items once entries are removed.
                selectedItems.clear();
                // A zero delay queues the message, so the handler records sizes and refreshes
                // after this callback returns.
                handler.sendEmptyMessageDelayed(1, 0);
            }
        }.execute();
    }

    public final void exportSelectedFiles() {

        new AsyncTask<Void, Void, String>() {
            public int successCount = 0;
            public int failCount = 0;
            public int totalCount = 0;
            // This is a snapshot for the same reason as in the delete task.
            public Map<Integer, FileInfo> items = new HashMap<Integer, FileInfo>(selectedItems);
            // The target folder is the "storage/wechatfile_export/" folder under the external
            // storage root, ending in a separator so a file name can be appended.
            public String exportDir = Environment.getExternalStorageDirectory() + File.separator
                    + "storage" + File.separator + "wechatfile_export" + File.separator;

            @Override
            public String doInBackground(Void... arg0) {
                // The total is the snapshot size. If the loop breaks early, success plus fail can
                // come out below this total.
                totalCount = items.size();
                Iterator entries = items.entrySet().iterator();
                while (entries.hasNext() && fileList != null) {
                    if (fileList.size() == 0) {
                        break;
                    }
                    Entry entry = (Entry) entries.next();
                    if (entry == null) {
                        continue;
                    }

                    String fromPath = ((FileInfo) entry.getValue()).filePath;
                    File parentFile = new File(exportDir);
                    // mkdirs runs on every pass, and its result is not checked. A missing folder
                    // shows up as a failed copy.
                    parentFile.mkdirs();
                    boolean ok = Util.copyFile(fromPath,
                            exportDir + ((FileInfo) entry.getValue()).fileName);
                    if (ok) {
                        successCount++;
                    } else {
                        failCount++;
                    }

                }

                return null;
            }

            @Override
            public void onPostExecute(String result) {
                // Runs on the UI thread, so the result dialog can be shown directly.
                showExportResultDialog(totalCount, successCount, failCount, exportDir);
            }
        }.execute();
    }

    /**
     * Sums fileSize over every selected entry. For example, 1.5 MB and 0.5 MB selected put 2 MB in
     * the delete label. The method also enables the buttons when anything is selected and syncs
     * the select-all box.
     */
    public final void onSelectionUpdate() {
        Iterator entries = this.selectedItems.entrySet().iterator();
        long totalSize = 0;
        while (entries.hasNext() && fileList != null) {
            Entry entry = (Entry) entries.next();
            if (entry == null) {
                continue;
            }
            totalSize += ((FileInfo) entry.getValue()).fileSize;
        }
        boolean enable;
        if (this.selectedItems.size() != 0) {
            enable = true;
        } else {
            enable = false;
        }
        // The box is ticked when every list entry is selected. An empty selection over an empty
        // list also counts as all.
        if (this.selectedItems.size() == fileList.size()) {
            this.setSelectAllChecked(true);
        } else {
            this.setSelectAllChecked(false);
        }

        this.exportButton.setEnabled(enable);
        this.deleteButton.setEnabled(enable);
        String deleteTitle = this.getResources().getString(R.string.file_delete_withdata);
        // Here the size is formatted with formatBytes, while onCreate's zero label uses
        // formatFileSize.
        deleteTitle = String.format(deleteTitle, Util.formatBytes(totalSize));
        this.deleteButton.setText(deleteTitle);

        this.updateSelectAllText();
    }

    /**
     * Selecting all puts keys 0 to N-1 mapped to the items at those positions and keeps keys
     * already present. Clearing empties the map. The grid is then redrawn so its checkboxes match,
     * and the totals are recomputed.
     */
    public void setAllSelected(boolean checkAll) {
        if (checkAll) {
            for (int i = 0, N = fileList.size(); i < N; i++) {
                if (!this.selectedItems.containsKey(i)) {
                    this.selectedItems.put(i, fileList.get(i));
                }

            }
        } else {
            this.selectedItems.clear();
        }

        this.adapter.notifyDataSetChanged();
        this.onSelectionUpdate();
    }

    public void setSelectAllChecked(boolean checked) {
        this.selectAllBox.setChecked(checked);
    }

    @Override
    public void onClick(View arg0) {
        // Dispatches by view id across the back button, the select-all box, and the delete and
        // export buttons.
        switch (arg0.getId()) {

            case R.id.iv_top_back: {

                this.finish();
                break;
            }

            case R.id.cb_top_select_all: {
                if (fileList != null) {
                    // The CheckBox has already toggled when its click listener runs, so
                    // isChecked() gives the new state.
                    setAllSelected(selectAllBox.isChecked());
                }

                break;
            }

            case R.id.btn_bottom_delete: {

                showDeleteConfirm(selectedItems.size());
                break;
            }

            case R.id.btn_export: {
                showExportConfirm(selectedItems.size());
                break;
            }

        }

    }

    /**
     * Caches a row's views on the row via setTag, so recycled rows skip findViewById.
     */
    public class ChildHolder {
        public ImageView imageView;
        public CheckBox checkBox;
    }

    /**
     * Reads the static fileList for count and items, and selectedItems for each row's tick.
     */
    public class MyListAdapter extends BaseAdapter {
        /**
         * Maps a lower-case extension to a drawable. It is used only for items whose category
         * getView does not handle itself.
         */
        public HashMap<String, Integer> iconMap = new HashMap<String, Integer>();
        public LayoutInflater inflater;
        public Context context;

        public MyListAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            // 添加文档图标
            this.iconMap.put("doc", R.drawable.doc);
            this.iconMap.put("dot", R.drawable.doc);
            this.iconMap.put("wps", R.drawable.doc);
            this.iconMap.put("docx", R.drawable.doc);
            this.iconMap.put("dotx", R.drawable.doc);
            // 添加PPT图标
            this.iconMap.put("ppt", R.drawable.ppt);
            this.iconMap.put("pps", R.drawable.ppt);
            this.iconMap.put("pos", R.drawable.ppt);
            this.iconMap.put("pptx", R.drawable.ppt);
            this.iconMap.put("ppsx", R.drawable.ppt);
            this.iconMap.put("potx", R.drawable.ppt);
            this.iconMap.put("dps", R.drawable.ppt);
            // 添加EXCEL图标
            this.iconMap.put("xls", R.drawable.excel);
            this.iconMap.put("xlt", R.drawable.excel);
            this.iconMap.put("xlsx", R.drawable.excel);
            this.iconMap.put("xltx", R.drawable.excel);
            this.iconMap.put("et", R.drawable.excel);
            // 添加PDF图标
            this.iconMap.put("pdf", R.drawable.pdf);
            this.iconMap.put("txt", R.drawable.txt);
            this.iconMap.put("exe", R.drawable.exe);
        }

        /**
         * 根据扩展名设置文件图标
         */
        public final void setFileIcon(ImageView header, String fileName) {
            try {
                // Takes the text after the last dot. With no dot, lastIndexOf gives -1 and the
                // whole name is used. For example, "Report.DOCX" becomes "docx" and gets the doc
                // icon. Any exception, such as a null name, falls back to the unknown icon.
                String extName = fileName.substring(fileName.lastIndexOf(".") + 1);
                Integer bg = this.iconMap.get(extName.toLowerCase(Locale.CHINA));
                if (null != bg) {
                    header.setImageResource(bg);
                } else {
                    header.setImageResource(R.drawable.unknown);
                }
            } catch (Exception ex) {
                header.setImageResource(R.drawable.unknown);
            }
        }

        @Override
        public int getCount() {
            return fileList.size();
        }

        @Override
        public Object getItem(int position) {
            return fileList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, matching the position keys of selectedItems.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ChildHolder holder = null;

            // A new row is inflated only when there is no recycled view. Otherwise its holder is
            // taken back from the tag.
            if (convertView == null) {
                holder = new ChildHolder();
                convertView = this.inflater.inflate(R.layout.pictures_item, parent, false);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.picture_checked);
                holder.imageView = (ImageView) convertView.findViewById(R.id.picture_img);
                holder.imageView.setAdjustViewBounds(false);
                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }


            // Pictures and videos get a thumbnail through ImageLoader from a file URI. Other
            // categories get a fixed icon or one chosen by extension.
            if (((FileInfo) this.getItem(position)).fc == FileCategoryHelper.FileCategory.Picture
                    || ((FileInfo) this.getItem(position)).fc == FileCategoryHelper.FileCategory.Video) {
                Uri uri = Uri.fromFile(new File(((FileInfo) this.getItem(position)).filePath));
                ImageLoader.getInstance().displayImage("" + uri, holder.imageView, DisplayImageOptions.createSimple());
            } else if (((FileInfo) this.getItem(position)).fc == FileCategoryHelper.FileCategory.Music) {
                holder.imageView.setImageResource(R.drawable.voice_default);
            } else if (((FileInfo) this.getItem(position)).fc == FileCategoryHelper.FileCategory.Apk) {
                holder.imageView.setImageResource(R.drawable.category_icon_apk);
            } else if (((FileInfo) this.getItem(position)).fc == FileCategoryHelper.FileCategory.Zip) {
                holder.imageView.setImageResource(R.drawable.rar);
            } else {
                this.setFileIcon(holder.imageView, ((FileInfo) this.getItem(position)).fileName);
            }
            // The tick must be set on every bind, because a recycled row still shows the state of
            // the item it showed before.
            holder.checkBox.setChecked(selectedItems.containsKey(position));

            // The tag carries the current position into the listener, which is replaced on every
            // bind.
            holder.checkBox.setTag(position);
            holder.checkBox.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    CheckBox cb = (CheckBox) arg0;
                    // The click has already toggled the box, so its checked state decides whether
                    // the position is added to or removed from the selection.
                    int p = (Integer) cb.getTag();
                    if (cb.isChecked()) {
                        selectedItems.put(p, fileList.get(p));
                    } else {
                        selectedItems.remove(p);
                    }
                    onSelectionUpdate();
                }
            });

            return convertView;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics pause and resume are paired with the activity's own lifecycle calls.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * The box text follows its checked state, so it must be called after the box state changes, as
     * onSelectionUpdate does.
     */
    public void updateSelectAllText() {
        String selectAllTxt;
        if (this.selectAllBox.isChecked()) {
            selectAllTxt = "取消";
        } else {
            selectAllTxt = "全选";
        }
        this.selectAllBox.setText(selectAllTxt);
    }

    /**
     * The dialog goes into the field so both button listeners can dismiss it. Confirming starts
     * the background delete and then dismisses. Tapping outside or pressing back only cancels.
     */
    public final void showDeleteConfirm(int selectCount) {
        String title = getString(R.string.confir_delete_count_file,
                selectCount);
        String info = getString(R.string.delete_check_tip);
        String posiButtonText = "确定";
        String negaButtonText = "取消";
        this.dialog = Util.createButtonDialog(this, R.layout.dialog_filedelete, title, info,
                posiButtonText, negaButtonText, new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        deleteSelectedFiles();
                        dialog.dismiss();

                    }
                }, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });
        this.dialog.setCancelable(true);
        this.dialog.setCanceledOnTouchOutside(true);
        this.dialog.show();

    }

    /**
     * Same dialog shape as the delete confirm, but confirming starts the export.
     */
    public final void showExportConfirm(int selectCount) {
        String title = getString(R.string.confir_export_count_file,
                selectCount);
        String info = getString(R.string.wechat_export_explanation);
        String posiButtonText = "确定";
        String negaButtonText = "取消";
        this.dialog = Util.createButtonDialog(this, R.layout.dialog_filedelete, title, info,
                posiButtonText, negaButtonText, new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        exportSelectedFiles();
                        dialog.dismiss();

                    }
                }, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });
        this.dialog.setCancelable(true);
        this.dialog.setCanceledOnTouchOutside(true);
        this.dialog.show();

    }

    /**
     * show result after export
     * @param total total
     * @param success successcount
     * @param fail failcount
     * @param path export directory
     */
    public final void showExportResultDialog(int total, int success, int fail, String path) {
        String title = "提示";
        String info = getString(R.string.wechat_export_tip, total, success, path, fail);
        String posiButtonText = "我知道了";
        String negaButtonText = null;
        this.dialog = Util.createButtonDialog(this, R.layout.dialog_filedelete, title, info,
                posiButtonText, negaButtonText, new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                    }
                }, null);
        this.dialog.setCancelable(true);
        this.dialog.setCanceledOnTouchOutside(true);
        this.dialog.show();

    }
}
