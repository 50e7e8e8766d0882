/*
 * Scans external storage in a background task for files ending in .zip, .rar, .7z or .iso, lists
 * them with checkboxes, and deletes the checked ones after a confirmation dialog. A Handler joins
 * the threads: message 0 carries each directory path visited as scan progress text, and message 1,
 * sent after the scan and after each deletion, either refreshes the list or, once the list is
 * empty, swaps in a CleanOverFragment. The selection is a map from list position to FileInfo,
 * shared by the row checkboxes, selectAll and the delete task. updateSelectionUi rebuilds the
 * delete label, the host's select-all state and its title from that map. The host must be a
 * PackageManagerActivity, since several steps cast getActivity() to it.
 */
package com.lorvidor.cleaneveryday.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorvidor.cleaneveryday.PackageManagerActivity;
import com.lorvidor.cleaneveryday.model.FileInfo;
import com.lorvidor.cleaneveryday.util.Util;
import com.lorvidor.main.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class PackageManagerFragment extends Fragment implements View.OnClickListener {
    private MyListAdapter adapter;
    /**
     * CountTask.onPostExecute replaces this list as a whole, and the delete task removes entries
     * from it; onDestroy sets it to null, which the later null checks guard against.
     */
    private ArrayList<FileInfo> fileInfos = new ArrayList<FileInfo>();//存储文件信息
    /**
     * Keys are adapter positions, so a row's checked state is found with containsKey(position);
     * the map is created in initViews.
     */
    private Map<Integer, FileInfo> selectedFiles;//存储选择的文件
    private ListView listView;
    private View rootView;
    /**
     * Lets the clean-over screen be shown at most once per fragment; handler case 1 clears it on
     * first use, and onDestroy sets it back.
     */
    private boolean showCleanOver = true;
    /**
     * Passed to CleanOverFragment and Util.recordCleanCount; deleteSelectedFiles stores the number
     * of selected files here, not a byte total.
     */
    private long cleanSize = 0;
    private View loadingView;
    private View noDataView;
    private View bottomDeleteView;
    private TextView scanProgressView;
    private TextView deleteButton;
    private Dialog loadingDialog,deleteDialog;
    private AsyncTask countTask;

    /**
     * Shared instance handed out by getInstance; onDestroy clears it only while it still points at
     * this fragment.
     */
    private static PackageManagerFragment instance;

    public static PackageManagerFragment getInstance() {
        if (instance == null) {
            instance = new PackageManagerFragment();
        }
        return instance;
    }

    /**
     * Whatever state the previous shared fragment is in, a new one takes its place, so later
     * getInstance calls return this new object.
     */
    public static PackageManagerFragment resetInstance() {
        if (instance != null) {
            instance = null;
        }
        instance = new PackageManagerFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.exhibit_item_fragment, container, false);
        initViews(rootView);
        // Starting the scan before the views are configured causes no conflict, because results
        // reach the views only through handler messages, which run on the main thread after this
        // method returns.
        countTask = new CountTask().execute();

        loadingView.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(this);
        bottomDeleteView.setVisibility(View.VISIBLE);
        // Stays disabled until updateSelectionUi finds at least one selected file.
        deleteButton.setEnabled(false);
        return rootView;
    }

    private void initViews(View view) {
        scanProgressView = (TextView) view.findViewById(R.id.scan_progress);
        loadingView = view.findViewById(R.id.fl_loading);
        bottomDeleteView = view.findViewById(R.id.bottom_delete);
        deleteButton = (TextView) view.findViewById(R.id.btn_bottom_delete);
        // The label starts with a zero-byte size and is later refilled with the selected total.
        deleteButton.setText(String.format(getActivity().getResources().getString(R.string.file_delete_withdata), Util.formatFileSize(0L)));
        listView = (ListView) view.findViewById(R.id.ducuments_recyclerview);
        noDataView = view.findViewById(R.id.no_data);
        View v = noDataView.findViewById(R.id.tv_no_data);
        ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.file_type_document, 0, 0);
        ((TextView) v).setText("没有任何压缩包");
        // Selection is rebuilt empty each time the views are created.
        selectedFiles = new HashMap<>();
        adapter = new MyListAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    class ChildHolder {
        private TextView nameView;
        private TextView sizeView;
        private CheckBox checkBox;
        private ImageView icon;
        private TextView timeView;
    }


    class MyListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        /**
         * Maps a lower-case extension, without the dot, to its icon resource.
         */
        private HashMap<String,Integer> iconMap=new HashMap<String,Integer>();

        public MyListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            this.context = context;

            iconMap.put("7z",R.drawable.file_management_compress_type_7zip);
            iconMap.put("zip",R.drawable.file_management_compress_type_zip);
            iconMap.put("rar",R.drawable.file_management_compress_type_rar);

            iconMap.put("iso",R.drawable.file_management_compress_type_iso);
        }

        /**
         * 通过后缀名加载ICON
         */
        private void loadTypeIcon(ImageView icon,String fileName){
            try {
                // With no dot, lastIndexOf gives -1 and +1 gives 0, so the whole name becomes the
                // extension and misses the map. For example, "Backup.ZIP" gives "ZIP", then "zip"
                // and the zip icon.
                String ext=fileName.substring(fileName.lastIndexOf(".") + 1);
                Integer id=iconMap.get(ext.toLowerCase(Locale.CHINA));
                /*没有指定类型的，一律用rar的！*/
                if(id!=null){
                    icon.setImageResource(id);
                }else {
                    icon.setImageResource(R.drawable.file_management_compress_type_rar);
                }
            } catch (Exception e) {
                icon.setImageResource(R.drawable.file_management_compress_type_rar);
            }

        }

        @Override
        public int getCount() {
            return fileInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return fileInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id.
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChildHolder holder = null;
            if (convertView == null) {
                holder = new ChildHolder();
                convertView = inflater.inflate(R.layout.zips_item, null);
                holder.nameView =  (TextView) convertView.findViewById(R.id.zip_name);
                holder.sizeView =  (TextView) convertView.findViewById(R.id.zip_size);
                holder.timeView =  (TextView) convertView.findViewById(R.id.zip_time);
                holder.checkBox =  (CheckBox) convertView.findViewById(R.id.zip_checked);
                holder.icon =  (ImageView) convertView.findViewById(R.id.zip_pic);
                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }

            loadTypeIcon(holder.icon,fileInfos.get(position).fileName);
            holder.nameView.setText(fileInfos.get(position).fileName);
            holder.sizeView.setText(Util.formatSizeShort(fileInfos.get(position).fileSize));
            holder.timeView.setText(Util.formatTimestamp(fileInfos.get(position).ModifiedDate, "yyyy/MM/dd HH:mm"));
            // The checked state comes from the map rather than from the recycled CheckBox, so a
            // reused row does not keep another row's tick.
            holder.checkBox.setChecked(selectedFiles.containsKey(position));
            // The tag is reset on every bind, so the listener reads the row's current position,
            // not the one the view was first inflated for.
            holder.checkBox.setTag(position);
            // A new listener replaces the previous one on every bind.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    int pos = (Integer) cb.getTag();
                    // At click time isChecked already shows the new toggled state.
                    if (cb.isChecked()) {
                        // 将元素存在hashMap里
                        selectedFiles.put(pos, fileInfos.get(pos));
                    } else {
                        // 从hashMap删除
                        selectedFiles.remove(pos);
                    }
                    updateSelectionUi(context);
                }
            });
            return convertView;
        }
    }


    class CountTask extends AsyncTask<Void, Void, String> {
        /**
         * Filled off the main thread and handed to fileInfos only in onPostExecute.
         */
        ArrayList<FileInfo> foundFiles = new ArrayList<>();

        @Override
        protected String doInBackground(Void... params) {
            ArrayList<String> names = new ArrayList<>();
            // findArchives fills the list it is given and returns that same list, posting a
            // progress message for each directory on the way.
            names = findArchives(Environment.getExternalStorageDirectory(), names);
            // A new list replaces the old one on the main thread, in onPostExecute. The adapter is
            // only told about it when message 1 runs notifyDataSetChanged.
            FileInfo fileInfo;
            for (int i = 0; i < names.size(); i++) {
                // Paths for which Util.getFileInfo returns null are skipped.
                fileInfo = Util.getFileInfo(names.get(i));
                if (fileInfo != null) {
                    foundFiles.add(fileInfo);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            fileInfos = foundFiles;
            // Even with zero delay, the message is queued on the handler rather than run inline.
            handler.sendEmptyMessageDelayed(1, 0);
        }
    }

    private void updateSelectionUi(Context context) {
        // Sums the fileSize of every selected entry for the button label; the loop stops if
        // fileInfos is null.
        Iterator iterator = selectedFiles.entrySet().iterator();
        Long delSize = 0L;
        while (iterator.hasNext() && fileInfos != null) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (entry == null) continue;
            delSize += ((FileInfo) entry.getValue()).fileSize;
        }
        boolean select = selectedFiles.size() != 0;
        // Select-all is ticked only when the selection count equals the list size; with an empty
        // list and no selection, 0 equals 0 and it is ticked.
        if (selectedFiles.size() == fileInfos.size()) {
            ((PackageManagerActivity) getActivity()).setSelectAllChecked(true);
        } else {
            ((PackageManagerActivity) getActivity()).setSelectAllChecked(false);
        }
        deleteButton.setEnabled(select);
        String text = context.getResources().getString(R.string.file_delete_withdata);
        // For example, two selected files of 1,000 and 2,048 bytes pass 3,048 to Util.formatBytes.
        deleteButton.setText(String.format(text, Util.formatBytes(delSize.longValue())));
        ((PackageManagerActivity) getActivity()).updateSelectAllText();
        // The title shows the selected count while anything is selected.
        if (selectedFiles.size() != 0) {
            ((PackageManagerActivity) getActivity()).setTitleText(getString(R.string.selected_num, selectedFiles.size()));
        } else {
            ((PackageManagerActivity) getActivity()).setTitleText("压缩包清理");
        }
    }

    public void selectAll(boolean select) {
        // True adds every position from 0 to size-1 that is not yet in the map; false clears the
        // map. notifyDataSetChanged then rebinds the visible checkboxes from the map.
        if (select) {
            int size = fileInfos.size();
            for (int i = 0; i < size; i++) {
                if (!selectedFiles.containsKey(i)) {
                    selectedFiles.put(i, fileInfos.get(i));
                }
            }
        } else {
            selectedFiles.clear();
        }
        adapter.notifyDataSetChanged();
        updateSelectionUi(getActivity());
    }

    private void deleteSelectedFiles(final int count) {
        // count is the number of selected files, as passed from the confirmation dialog.
        cleanSize = count;
        new AsyncTask<Void, Void, String>() {
            // Holds only files whose deletion succeeded; failed files stay in the list.
            private final ArrayList<FileInfo> deletedFiles = new ArrayList<FileInfo>();
            /**进行删除操作*/
            @Override
            protected String doInBackground(Void... params) {
                Iterator iterator = selectedFiles.entrySet().iterator();
                // Iteration ends early once the list is null or empty.
                while (iterator.hasNext() && fileInfos != null && fileInfos.size() != 0) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    if (entry == null) continue;
                    if (Util.deleteFile(((FileInfo) entry.getValue()).filePath)) {
                        // Collected here and removed by object on the main thread, so the position
                        // keys still being iterated are not used to index the shrinking list.
                        deletedFiles.add((FileInfo) entry.getValue());
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                // onDestroy sets selectedFiles to null, and returning here skips touching the
                // destroyed fragment's views.
                if (selectedFiles == null) {
                    return;
                }
                /**删除执行完成,关闭删除提示对话框*/
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // removeAll matches FileInfo objects with equals, so removal does not depend on
                // the positions used as map keys.
                fileInfos.removeAll(deletedFiles);
                adapter.notifyDataSetChanged();
                // The selection is cleared because the remaining rows have moved to new positions.
                selectedFiles.clear();
                updateSelectionUi(getActivity());
                // Message 1 decides between showing the refreshed list and the clean-over screen
                // when nothing is left.
                handler.sendEmptyMessageDelayed(1, 0);
            }

            @Override
            protected void onPreExecute() {
                /**显示弹出框，通知正在删除*/
                if (loadingDialog == null) {
                    loadingDialog = Util.createDialog(getActivity(), R.layout.common_loading_dialog);
                    loadingDialog.setCancelable(false);
                    loadingDialog.setCanceledOnTouchOutside(false);
                }
                loadingDialog.show();
            }
        }.execute();
    }

    private void showDeleteConfirmDialog(final int count,Activity activity) {
        // The confirm listener starts the deletion and closes the dialog; the cancel listener only
        // closes it.
        deleteDialog = Util.createButtonDialog(activity, R.layout.dialog_filedelete, "提示", getString(R.string.check_delete, count), "确定", "取消",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //传递删除个数
                        deleteSelectedFiles(count);
                        deleteDialog.dismiss();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                    }
                });
        deleteDialog.setCancelable(true);
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.show();
    }

    public ArrayList<String> findArchives(File file, ArrayList<String> names) {
        // Depth-first walk: anything that is not a regular file is treated as a directory, posts
        // its path as message 0 and recurses into listFiles. A null or empty listing ends that
        // branch.
        if (!file.isFile()) {
            String pathStr = file.getAbsolutePath();
            Message message = Message.obtain();
            message.what = 0;
            message.obj = pathStr;
            handler.sendMessage(message);

            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File temp : files) {
                    findArchives(temp, names);
                }
            }
        } else {
            String fileName = file.getName();
            // The suffix match ignores case; for example "Disk.ISO" is kept and "a.tar.gz" is
            // skipped.
            if (fileName.toLowerCase().endsWith(".zip") || fileName.toLowerCase().endsWith(".rar") || fileName.toLowerCase().endsWith(".7z") || fileName.toLowerCase().endsWith(".iso")) {
                try {
                    names.add(file.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return names;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bottom_delete:
                // The confirmation names the current selection size.
                showDeleteConfirmDialog(selectedFiles.size(),getActivity());
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(countTask!=null){
            // Once the scan is cancelled, its onPostExecute does not run, so the list is not
            // replaced after destruction.
            countTask.cancel(true);
        }
        if (instance == this) {
            instance = null;
        }
        // Both collections are set to null so that pending tasks and handler messages can tell the
        // fragment is gone.
        if (selectedFiles != null) {
            selectedFiles.clear();
            selectedFiles = null;
        }
        if (fileInfos != null) {
            fileInfos.clear();
            fileInfos = null;
        }
        showCleanOver = true;
        cleanSize = 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page visit opened in onResume, so each start has a matching end.
        MobclickAgent.onPageEnd("PackageManagerFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PackageManagerFragment");
    }

    /**
     * Built during field initialisation on the main thread, so handleMessage runs there and may
     * touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    String progress = (String) msg.obj;
                    // Each progress message hides the no-data view and shows the path being
                    // scanned.
                    noDataView.setVisibility(View.GONE);
                    bottomDeleteView.setVisibility(View.VISIBLE);
                    scanProgressView.setText("正在扫描中:" + progress);
                    break;
                case 1:
                    loadingView.setVisibility(View.GONE);
                    if (null != fileInfos && fileInfos.size() == 0) {
                        noDataView.setVisibility(View.VISIBLE);
                        bottomDeleteView.setVisibility(View.GONE);
                        ((PackageManagerActivity) getActivity()).setSelectAllVisibility(View.GONE);
                        if (showCleanOver) {
                            showCleanOver = false;
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            CleanOverFragment cleanOverFragment = CleanOverFragment.newInstance(cleanSize, "PackageManagerFragment");
                            // Replaces the host's fl_content with the clean-over screen;
                            // commitAllowingStateLoss lets the commit go ahead even after the
                            // activity has saved its state.
                            fragmentTransaction.replace(R.id.fl_content, cleanOverFragment, "cleanover");
                            fragmentTransaction.commitAllowingStateLoss();
                        }
                    } else {
                        // Records cleanSize when files remain, then shows the list and refreshes
                        // the adapter with the current fileInfos.
                        Util.recordCleanCount(cleanSize, "PackageManagerFragment");
                        listView.setVisibility(View.VISIBLE);
                        bottomDeleteView.setEnabled(true);
                        scanProgressView.setGravity(Gravity.CENTER_HORIZONTAL);
                        scanProgressView.setText("定期清理,释放更多空间");
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }

        }
    };


}
