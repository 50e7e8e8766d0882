/*
 * Finds files larger than 10 MiB under external storage, lists them with checkboxes and deletes
 * the ticked ones. onCreateView builds the views and starts CountTask, whose walk through
 * collectLargeFiles posts progress messages to the handler; the new list then replaces files and
 * message 1 is posted. The adapter, selectAll, refreshDeleteState and deleteFiles share files and
 * selectedFiles, the latter keyed by row position. The delete button leads through
 * showDeleteConfirm to deleteFiles, which removes deleted rows and posts message 1 again. Once the
 * list is empty, the content is swapped for CleanOverFragment a single time.
 */
package com.lorvidor.cleaneveryday.fragment;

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
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorvidor.cleaneveryday.FileManagerActivity;
import com.lorvidor.cleaneveryday.model.FileCategoryHelper;
import com.lorvidor.cleaneveryday.model.FileInfo;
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

/**
 * The host activity must be a FileManagerActivity, because the select-all checkbox, its label and
 * the title are driven through casts of getActivity().
 */
public class FileManagerFragment extends Fragment implements View.OnClickListener {
    /**
     * Backing list for the adapter. CountTask.onPostExecute replaces it wholesale and onDestroy
     * sets it to null, which is why several methods test it for null.
     */
    public ArrayList<FileInfo> files = new ArrayList<FileInfo>();
    public View rootView;
    public TextView deleteButton;
    /**
     * Ticked rows, keyed by list position rather than by file. initViews creates it, so it is null
     * before onCreateView and after onDestroy.
     */
    public Map<Integer, FileInfo> selectedFiles;
    public ListView listView;
    public View noDataView;
    public View bottomDeleteView;
    public View loadingView;
    public TextView scanProgressView;
    /**
     * Lets an empty list replace the content with CleanOverFragment only once. onDestroy resets it
     * to true.
     */
    public boolean cleanOverPending = true;
    /**
     * Passed to CleanOverFragment and Util.recordCleanCount; deleteFiles stores its count argument
     * here.
     */
    public long cleanedSize = 0;
    /**
     * Kept so onDestroy can cancel the scan.
     */
    public AsyncTask countTask;
    public MyListAdapter adapter;

    public Dialog confirmDialog;
    public Dialog loadingDialog;

    /**
     * Shared instance handed out by getInstance; createInstance discards it and builds a fresh
     * one.
     */
    public static FileManagerFragment instance = null;

    /**
     * Creates the shared fragment on the first call and returns that same object afterwards, even
     * after it has been destroyed.
     */
    public static FileManagerFragment getInstance() {
        if (instance == null) {
            instance = new FileManagerFragment();
        }

        return instance;
    }

    /**
     * Always replaces the shared instance, so the previous fragment's lists and flags are not
     * reused.
     */
    public static FileManagerFragment createInstance() {
        if (instance != null) {
            instance = null;
        }
        instance = new FileManagerFragment();
        return instance;
    }

    // what 0: scan progress with the current path, what 1: scan or deletion finished
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Path of the directory collectLargeFiles has just entered.
                    String scanPath = (String) msg.obj;
                    // The first progress message already hides the empty view and shows the bottom
                    // bar.
                    noDataView.setVisibility(View.GONE);
                    bottomDeleteView.setVisibility(View.VISIBLE);
                    scanProgressView.setText("正在扫描中:" + scanPath);
                    break;
                case 1:
                    loadingView.setVisibility(View.GONE);

                    // An empty list, whether from a scan that found nothing or from deleting every
                    // row, ends on the finished screen.
                    if (files != null && files.size() == 0) {
                        noDataView.setVisibility(View.VISIBLE);
                        bottomDeleteView.setVisibility(View.GONE);
                        ((FileManagerActivity) getActivity()).setSelectAllVisibility(View.GONE);
                        if (cleanOverPending) {
                            cleanOverPending = false;
                            // commitAllowingStateLoss lets the replace go through even if this
                            // message is handled after the activity saved its state. cleanedSize
                            // is still 0 when the scan itself found nothing.
                            getActivity().getSupportFragmentManager().beginTransaction().replace(com.lorvidor.main.R.id.fl_content, CleanOverFragment.newInstance(cleanedSize, "FileManagerFragment"), "cleanover").commitAllowingStateLoss();
                        }
                    } else {
                        // Runs on every non-empty finish: after the scan, and after a deletion
                        // that leaves rows behind.
                        Util.recordCleanCount(cleanedSize,"FileManagerFragment");
                        listView.setVisibility(View.VISIBLE);
                        bottomDeleteView.setEnabled(true);
                        scanProgressView.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
                        scanProgressView.setText("定期清理,释放更多空间");
                        // Redraws the rows from the list that CountTask or deleteFiles has just
                        // set.
                        adapter.notifyDataSetChanged();
                    }
				break;

            }
        }
    };

    /**
     * Does the whole storage walk off the UI thread; its results reach the fragment only through
     * onPostExecute.
     */
    public class CountTask extends AsyncTask<Void, Void, String> {
        public ArrayList<FileInfo> foundFiles = new ArrayList<FileInfo>();

        @Override
        public String doInBackground(Void... params) {
            ArrayList<String> accessibleFiles = new ArrayList<String>();
            // Starts at the external storage root. Each directory visited sends a what 0 message
            // from this background thread.
            accessibleFiles = collectLargeFiles(Environment.getExternalStorageDirectory(), accessibleFiles);
            // Builds a new list instead of filling the old one, and hands it to the adapter on the
            // UI thread, in onPostExecute, before message 1 triggers notifyDataSetChanged.
            for (int j = 0; j < accessibleFiles.size(); j++) {
                // Builds a FileInfo with its category for each path; paths that give null are
                // dropped.
                FileInfo fileInfo = Util.getFileInfoWithCategory(accessibleFiles.get(j), true);

                if (fileInfo != null) {
                    foundFiles.add(fileInfo);
                }

            }
            // The result string is unused, since onPostExecute reads foundFiles.
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            files = foundFiles;
            // Even with zero delay, message 1 queues behind the progress messages already posted,
            // so the final state is drawn after the last scan path.
            handler.sendEmptyMessageDelayed(1, 0);
        }
    }

    /**
     * Must run before the other methods, because it creates selectedFiles and the adapter they all
     * use.
     */
    public final void initViews(View view) {
        scanProgressView = (TextView) view.findViewById(R.id.scan_progress);
        loadingView = view.findViewById(R.id.fl_loading);
        bottomDeleteView = view.findViewById(R.id.bottom_delete);
        deleteButton = (TextView) view.findViewById(R.id.btn_bottom_delete);
        // The button label starts at a formatted size of zero.
        deleteButton.setText(String.format(getActivity().getResources().getString(R.string.file_delete_withdata),Util.formatFileSize(0L)));
        listView = (ListView) view.findViewById(R.id.ducuments_recyclerview);
        noDataView = view.findViewById(R.id.no_data);
        TextView emptyText = (TextView) noDataView
                .findViewById(R.id.tv_no_data);
        emptyText.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.file_type_document, 0, 0);
        emptyText.setText("没有任何文档");

        selectedFiles = new HashMap<Integer, FileInfo>();
        adapter = new MyListAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    /**
     * Sums fileSize over the selected entries, then syncs the delete button, the select-all
     * checkbox and the title with the selection. Example: two selected files of 12582912 and
     * 31457280 bytes give rubbishSize 44040192, which Util.formatBytes turns into the label.
     */
    public final void refreshDeleteState(Context context) {
        long rubbishSize = 0;
        Iterator<Map.Entry<Integer, FileInfo>> iter = selectedFiles.entrySet().iterator();
        while (iter.hasNext() && files != null) {
            Map.Entry<Integer,FileInfo> entry = iter.next();
            if(entry == null){
                continue;
            }
            FileInfo mFileInfo = entry.getValue();
            long rubbishnum = mFileInfo.fileSize;
            rubbishSize += rubbishnum;
        }
        boolean deleteBtnEnable = selectedFiles.size() == 0 ? false : true;
        // Select-all shows checked only when every row is selected; with no rows and no selection,
        // 0 equals 0 and it is checked too.
        if (selectedFiles.size() == files.size()) {
            ((FileManagerActivity) getActivity()).setSelectAllChecked(true);
        } else {
            ((FileManagerActivity) getActivity()).setSelectAllChecked(false);
        }
        deleteButton.setEnabled(deleteBtnEnable);
        String delStr=context.getResources().getString(R.string.file_delete_withdata);
        deleteButton.setText(String.format(delStr, Util.formatBytes(rubbishSize)));
        ((FileManagerActivity) getActivity()).refreshSelectAllLabel();
        // With a selection the title shows the count; otherwise it falls back to the fixed title.
        if(selectedFiles.size()!=0){
            ((FileManagerActivity) getActivity()).setTitleText(getString(R.string.selected_num,selectedFiles.size()));
        }else{
            ((FileManagerActivity) getActivity()).setTitleText("大文件清理");
        }

    }

    /**
     * Selecting adds each position from 0 to files.size()-1 that is not yet in the map, and
     * unselecting clears the map. In both cases the rows are redrawn and the delete state is
     * refreshed.
     */
    public void selectAll(boolean selected) {
        if (selected) {

            int num = files.size();
            for (int i = 0; i < num; i++) {
                if (!selectedFiles.containsKey(i)) {
                    selectedFiles.put(i, files.get(i));
                }
            }
        } else {
            selectedFiles.clear();
        }
        adapter.notifyDataSetChanged();
        refreshDeleteState(getActivity());
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    public class ChildHolder {
        public TextView nameView;
        public TextView sizeView;
        public TextView timeView;
        public CheckBox checkBox;
        public ImageView icon;
    }

    /**
     * Reads files and selectedFiles straight from the fragment, so notifyDataSetChanged must
     * follow any change to either.
     */
    public class MyListAdapter extends BaseAdapter {

        public LayoutInflater inflater;
        /**
         * Maps a lowercase extension to an icon resource; extensions not listed here get the
         * generic document icon.
         */
        public HashMap<String, Integer> iconMap = new HashMap<String, Integer>();
        public Context context;

        public MyListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            this.context=context;
            iconMap.put("doc", com.lorvidor.main.R.drawable.file_management_word_type_doc);
            iconMap.put("dot", com.lorvidor.main.R.drawable.file_management_word_type_doc);
            iconMap.put("wps", com.lorvidor.main.R.drawable.file_management_word_type_wps);
            iconMap.put("docx", com.lorvidor.main.R.drawable.file_management_word_type_doc);
            iconMap.put("dotx", com.lorvidor.main.R.drawable.file_management_word_type_doc);
            iconMap.put("ppt", com.lorvidor.main.R.drawable.file_management_word_type_ppt);
            iconMap.put("pps", com.lorvidor.main.R.drawable.file_management_word_type_ppt);
            iconMap.put("pos", com.lorvidor.main.R.drawable.file_management_word_type_ppt);
            iconMap.put("pptx", com.lorvidor.main.R.drawable.file_management_word_type_ppt);
            iconMap.put("ppsx", com.lorvidor.main.R.drawable.file_management_word_type_ppt);
            iconMap.put("potx", com.lorvidor.main.R.drawable.file_management_word_type_ppt);
            iconMap.put("dps", com.lorvidor.main.R.drawable.file_management_word_type_ppt);
            iconMap.put("xls", com.lorvidor.main.R.drawable.file_management_word_type_xls);
            iconMap.put("xlt", com.lorvidor.main.R.drawable.file_management_word_type_xls);
            iconMap.put("xlsx", com.lorvidor.main.R.drawable.file_management_word_type_xls);
            iconMap.put("xltx", com.lorvidor.main.R.drawable.file_management_word_type_xls);
            iconMap.put("et", com.lorvidor.main.R.drawable.file_management_word_type_xls);
            iconMap.put("pdf", com.lorvidor.main.R.drawable.file_management_word_type_pdf);
            iconMap.put("txt", com.lorvidor.main.R.drawable.file_management_word_type_txt);
            iconMap.put("ebk", com.lorvidor.main.R.drawable.file_management_word_type_ebk3);
            iconMap.put("ebk3", com.lorvidor.main.R.drawable.file_management_word_type_ebk3);
            iconMap.put("htm", com.lorvidor.main.R.drawable.file_management_word_type_html);
            iconMap.put("html", com.lorvidor.main.R.drawable.file_management_word_type_html);
            iconMap.put("xht", com.lorvidor.main.R.drawable.file_management_word_type_html);
            iconMap.put("xhtm", com.lorvidor.main.R.drawable.file_management_word_type_html);
            iconMap.put("xhtml", com.lorvidor.main.R.drawable.file_management_word_type_html);

        }

        /**
         * Takes the text after the last dot. A name with no dot gives index -1, so the whole name
         * is looked up. Example: Report.DOCX gives docx and the Word icon, while a null name
         * throws and the catch sets the generic icon.
         */
        public final void setIconByExtension(ImageView iconView, String name) {
            try {
                int index = name.lastIndexOf(".");
                String extension = name.substring(index + 1);
                // A fixed locale keeps the lowercasing the same whatever the device language.
                Integer iconId = iconMap.get(extension.toLowerCase(Locale.CHINA));
                if (iconId != null) {
                    iconView.setImageResource(iconId);
                } else {
                    iconView.setImageResource(com.lorvidor.main.R.drawable.file_type_document);
                }
            } catch (Exception e) {
                iconView.setImageResource(com.lorvidor.main.R.drawable.file_type_document);

            }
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
            // The position doubles as the id, matching the position keys in selectedFiles.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ChildHolder holder = null;
            // A recycled row already carries its holder in the tag.
            if (convertView == null) {
                holder = new ChildHolder();
                // Inflated without a parent, so the layout parameters of the row's root XML
                // element are not applied.
                convertView = inflater.inflate(R.layout.documents_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.doc_name);
                holder.sizeView = (TextView) convertView.findViewById(R.id.doc_size);
                holder.timeView = (TextView) convertView.findViewById(R.id.doc_time);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.doc_checked);
                holder.icon = (ImageView) convertView.findViewById(R.id.doc_pic);
                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }
            // The icon follows the category: fixed icons for music, APK and ZIP; a thumbnail
            // loaded by ImageLoader from a file URI for video and pictures; the extension map for
            // everything else.
            if (((FileInfo) getItem(position)).fc == FileCategoryHelper.FileCategory.Music) {
                holder.icon.setImageResource(com.lorvidor.main.R.drawable.file_manager_music);
            } else if (((FileInfo) getItem(position)).fc == FileCategoryHelper.FileCategory.Video || ((FileInfo) getItem(position)).fc == FileCategoryHelper.FileCategory.Picture) {
                Uri uri = Uri.fromFile(new File(((FileInfo) getItem(position)).filePath));
                // uri + "" turns the file URI into the string form ImageLoader takes.
                ImageLoader.getInstance().displayImage(uri + "", holder.icon, DisplayImageOptions.createSimple());
            } else if (((FileInfo) getItem(position)).fc == FileCategoryHelper.FileCategory.Apk) {
                holder.icon.setImageResource(com.lorvidor.main.R.drawable.category_icon_apk);
            } else if (((FileInfo) getItem(position)).fc == FileCategoryHelper.FileCategory.Zip) {
                holder.icon.setImageResource(com.lorvidor.main.R.drawable.category_icon_zip);
            } else {
                setIconByExtension(holder.icon, ((FileInfo) getItem(position)).fileName);
            }

            holder.nameView.setText(((FileInfo) getItem(position)).fileName);
            holder.sizeView.setText(Util.formatSizeShort(((FileInfo) getItem(position)).fileSize));
            holder.timeView.setText(Util.formatTimestamp(((FileInfo) getItem(position)).ModifiedDate, "yyyy/MM/dd HH:mm"));
            // The checkbox state is restored from the map on every bind, because recycled rows
            // keep whatever state they last showed.
            holder.checkBox.setChecked(selectedFiles.containsKey(position));

            // The position is stored on the checkbox, so the listener, set again on each bind,
            // reads the row the view currently shows.
            holder.checkBox.setTag(position);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CheckBox checkBox = (CheckBox) v;
                    int postition = (Integer) checkBox.getTag();
                    // isChecked already shows the new state when onClick runs, so a tick adds the
                    // file and an untick removes it.
                    if (checkBox.isChecked()) {
                        selectedFiles.put(postition, files.get(postition));
                    } else {
                        selectedFiles.remove(postition);
                    }
                    refreshDeleteState(context);
                }
            });

            return convertView;
        }
    }

    /**
     * Deletes every selected file in the background behind a loading dialog that cannot be
     * cancelled. Afterwards it removes the deleted files from files, clears the selection and
     * posts message 1, so the handler chooses between the list and the finished screen.
     */
    public final void deleteFiles(int count) {
        // Stores the count argument, which showDeleteConfirm passes as the number of selected
        // files.
        cleanedSize = count;
        AsyncTask delAsyncTask = new AsyncTask<Void, Void, String>() {
            // Filled in the background and read by onPostExecute, which runs after doInBackground
            // returns.
            ArrayList<FileInfo> deletedFiles = new ArrayList<FileInfo>();

            @Override
            public String doInBackground(Void... params) {
                Iterator<Map.Entry<Integer, FileInfo>> iter = selectedFiles.entrySet().iterator();
                Map.Entry<Integer, FileInfo> entry;
                // Selection keys are list positions. Deleted files are taken out of files on the
                // UI thread afterwards, and a file whose deletion fails stays in the list.
                while (iter.hasNext() && files != null && files.size() != 0) {
                    entry = iter.next();
                    if(entry==null){
                        continue;
                    }
                    FileInfo info = entry.getValue();
                    // A file counts as deleted only when Util.deleteFile returns true.
                    if (Util.deleteFile(info.filePath)) {
                        deletedFiles.add(entry.getValue());
                    }


                }
                return null;
            }

            @Override
            public void onPostExecute(String result) {
                // Both collections are null after onDestroy, so a task that finishes late stops
                // here without touching the views.
                if (selectedFiles == null || files == null) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // removeAll matches by equals against the FileInfo objects taken from the
                // selection.
                files.removeAll(deletedFiles);
                adapter.notifyDataSetChanged();
                // The selection is cleared because its position keys no longer line up once rows
                // are removed.
                selectedFiles.clear();
                refreshDeleteState(getActivity());
                handler.sendEmptyMessageDelayed(1, 0);
            }


            @Override
            public void onPreExecute() {
                // The dialog is built once and reused for later deletions.
                if (loadingDialog == null) {
                    loadingDialog = Util.createDialog(getActivity(),
                            R.layout.common_loading_dialog);
                    loadingDialog.setCancelable(false);
                    loadingDialog.setCanceledOnTouchOutside(false);
                }
                loadingDialog.show();
            }
        };
        // execute runs onPreExecute on the calling thread, so deleteFiles must be called from the
        // UI thread.
        delAsyncTask.execute(new Void[0]);

    }

    /**
     * Shows a cancelable confirm dialog whose message includes count. Only the confirm button
     * starts deleteFiles, and both buttons close the dialog.
     */
    public final void showDeleteConfirm(final int count, Activity context) {
        confirmDialog = Util.createButtonDialog(context,
                R.layout.dialog_filedelete, "提示", getString(R.string.check_delete, count), "确定",
                "取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // onPreExecute runs inside execute, so the loading dialog is already
                        // showing when this dialog closes.
                        deleteFiles(count);
                        confirmDialog.dismiss();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                }
        );
        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.show();
    }

    // Recursively collects files larger than 10 MB, reporting each scanned directory to the handler
    public ArrayList<String> collectLargeFiles(File scanFile, ArrayList<String> container) {
        // Anything that is not a regular file, including a path that does not exist, takes the
        // directory branch and is reported.
        if (scanFile.isFile()) {
            if (scanFile.length() > (10 * 1024 * 1024)) {
                try {
                    container.add(scanFile.getAbsolutePath());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = scanFile.getAbsolutePath();
            handler.sendMessage(msg);

            // This local shadows the files field and holds only this directory's children.
            File[] files = scanFile.listFiles();
            if (files != null && files.length > 0) {
                for (File subFile : files) {
                    collectLargeFiles(subFile, container);
                }
            }
        }
        return container;
    }

    @Override
    public void onClick(View v) {
        // onCreateView wires only the bottom delete button to this listener.
        if (v.getId() == R.id.btn_bottom_delete) {
            showDeleteConfirm(selectedFiles.size(), getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.exhibit_item_fragment, container, false);
        initViews(rootView);
        // The scan starts only once the views exist, because its messages touch them.
        countTask = new CountTask().execute();
        loadingView.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(this);
        bottomDeleteView.setVisibility(View.VISIBLE);
        // The button stays disabled until refreshDeleteState sees a selection.
        deleteButton.setEnabled(false);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(countTask!=null){
            countTask.cancel(true);
        }
        if(selectedFiles!=null){
            selectedFiles.clear();
            selectedFiles= null;
        }
        if(files!=null){
            files.clear();
            files= null;
        }
        cleanOverPending=true;
        cleanedSize=0;
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPageEnd here and onPageStart in onResume report this page's visibility to the
        // analytics agent under a fixed name.
        MobclickAgent.onPageEnd("FileManagerFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FileManagerFragment");
    }
}
