/*
 * Finds APK files on external storage, lists them with checkboxes, and deletes the checked ones.
 * onCreateView starts a CountTask that walks the storage tree in the background, posting each
 * directory to uiHandler (message 0) as scan progress. It then turns the paths into FileInfo
 * objects, swaps in the new apkFiles and sends message 1 to show either the list or the empty
 * state. selectedFiles maps list positions to FileInfo and is shared by the row checkboxes,
 * selectAll, updateSelectionState and the delete task. A confirmed delete runs on another
 * AsyncTask and ends with message 1 again; when nothing is left, a CleanOverFragment is swapped in
 * once.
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

import com.lorvidor.cleaneveryday.ApkManagerActivity;
import com.lorvidor.cleaneveryday.model.FileInfo;
import com.lorvidor.cleaneveryday.util.Util;
import com.lorvidor.main.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ApkManagerFragment extends Fragment implements View.OnClickListener {
    /**
     * Shared static reference: getInstance keeps returning it until createInstance replaces it.
     */
    public static ApkManagerFragment instance;
    public Dialog deleteDialog;
    public Dialog loadingDialog;
    public TextView deleteButton;
    public View rootView;
    public TextView scanProgressText;

    public static ApkManagerFragment getInstance() {
        if (instance == null) {
            instance = new ApkManagerFragment();
        }
        return instance;
    }

    /**
     * Keys are row positions in apkFiles at the moment a row was checked. Created in initViews and
     * set to null again in onDestroy.
     */
    public Map<Integer, FileInfo> selectedFiles = null;
    public View emptyView;
    public View bottomDeleteLayout;
    /**
     * Replaced as a whole by setApkFiles when a scan finishes, and set to null in onDestroy.
     */
    public ArrayList<FileInfo> apkFiles = new ArrayList();
    public MyListAdapter adapter;
    public AsyncTask countTask;
    public ListView apkListView;
    /**
     * Makes message 1 show CleanOverFragment at most once per empty result. onDestroy resets it to
     * true.
     */
    public boolean needCleanOver = true;
    /**
     * Holds the len passed to deleteApks, which onClick sets to the number of selected files. For
     * example, 3 checked files give 3; it is not a byte count.
     */
    public long cleanSize = 0;
    public View loadingLayout;

    /**
     * Unlike getInstance, this always builds a new fragment and drops any earlier one.
     */
    public static ApkManagerFragment createInstance() {
        if (instance != null) {
            instance = null;
        }
        instance = new ApkManagerFragment();
        return instance;
    }

    /**
     * Must run before the scan starts or any row is bound: the handler touches these views, and
     * selectedFiles is first created here. The delete label starts at a formatted size of 0.
     */
    public final void initViews(View rootView) {
        scanProgressText = (TextView) rootView.findViewById(R.id.scan_progress);
        loadingLayout = rootView.findViewById(R.id.fl_loading);
        bottomDeleteLayout = rootView.findViewById(R.id.bottom_delete);
        deleteButton = rootView.findViewById(R.id.btn_bottom_delete);
        deleteButton.setText(String.format(getActivity().getResources().getString(R.string.file_delete_withdata), Util.formatFileSize(0)));
        apkListView = (ListView) rootView.findViewById(R.id.ducuments_recyclerview);
        emptyView = rootView.findViewById(R.id.no_data);
        TextView noData = (TextView) emptyView.findViewById(R.id.tv_no_data);
        noData.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.file_type_document, 0, 0);
        noData.setText("没有任何安装包");
        selectedFiles = new HashMap();
        adapter = new MyListAdapter(getActivity());
        apkListView.setAdapter(adapter);
    }

    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the
     * fragment. scanApkFiles posts to it from the background. Message 0 carries a directory path
     * being scanned; message 1 means a scan or delete has finished.
     */
    public Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    String tempPath = (String) msg.obj;
                    // Each progress message hides the no-data view and shows the delete bar while
                    // the scan runs.
                    emptyView.setVisibility(View.GONE);
                    bottomDeleteLayout.setVisibility(View.VISIBLE);
                    scanProgressText.setText("正在扫描中:" + tempPath);
                    break;
                case 1:
                    loadingLayout.setVisibility(View.GONE);
                    // An empty list shows the no-data view and hides both the delete bar and the
                    // activity's select-all control.
                    if (getApkFiles() != null && getApkFiles().size() == 0) {
                        getEmptyView().setVisibility(View.VISIBLE);
                        getBottomDeleteLayout().setVisibility(View.GONE);
                        ((ApkManagerActivity) getActivity()).setSelectAllVisibility(View.GONE);
                        // Only the first empty result after creation or a reset swaps in the
                        // clean-over screen.
                        if (getNeedCleanOver() == true) {
                            setNeedCleanOver(false);
                            // commitAllowingStateLoss lets the replacement go through even if the
                            // activity has already saved its state.
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, CleanOverFragment.newInstance(getCleanSize(), "ApkManagerFragment"), "cleanover").commitAllowingStateLoss();
                        }
                    } else {
                        // After the first scan cleanSize is still 0. After a delete it is the
                        // number of files that were selected.
                        Util.recordCleanCount(getCleanSize(), "ApkManagerFragment");
                        getApkListView().setVisibility(View.VISIBLE);
                        getBottomDeleteLayout().setEnabled(true);
                        getScanProgressText().setGravity(Gravity.CENTER_HORIZONTAL);
                        getScanProgressText().setText("定期清理,释放更多空间");
                        getAdapter().notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    /**
     * len is only stored as cleanSize; the files actually deleted are taken from selectedFiles.
     * onPreExecute shows a loading dialog that cannot be cancelled, created once and reused.
     * doInBackground deletes the files, and onPostExecute updates the list and sends message 1.
     */
    public final void deleteApks(final int len) {
        cleanSize = len;
        // Filled on the background thread and read in onPostExecute, which AsyncTask runs after
        // doInBackground has returned.
        final ArrayList<FileInfo> deletedFiles = new ArrayList<FileInfo>();
        AsyncTask deleteTask = new AsyncTask<Void, Void, String>() {
            protected String doInBackground(Void... mParams) {

                Iterator<Map.Entry<Integer, FileInfo>> iterator = getSelectedFiles()
                        .entrySet().iterator();
                while (iterator.hasNext()) {
                    // Stops early once onDestroy has emptied the list. Entries whose file could not
                    // be deleted stay in apkFiles.
                    if (getApkFiles() == null
                            || getApkFiles().size() == 0) {
                        break;
                    }
                    Map.Entry<Integer, FileInfo> entry = iterator.next();
                    if (entry != null) {
                        // A file that Util.deleteFile reports as not deleted is not added, so its
                        // row stays in the list.
                        if (Util
                                .deleteFile(entry.getValue().filePath)) {
                            deletedFiles.add(entry.getValue());
                        }
                    }

                }

                return null;
            }

            protected void onPostExecute(String result) {
                // Both fields are null after onDestroy, so a delete that finishes afterwards
                // touches no views.
                if (getSelectedFiles() == null || getApkFiles() == null) {
                    return;
                }
                if (getLoadingDialog() != null && getLoadingDialog().isShowing()) {
                    getLoadingDialog().dismiss();
                }

                // Deleted rows are removed before the selection is cleared, because the position
                // keys refer to the old list order and would be wrong for the shortened list.
                getApkFiles().removeAll(deletedFiles);
                getAdapter().notifyDataSetChanged();
                getSelectedFiles().clear();
                updateSelectionState(getActivity());
                // With zero delay, message 1 is handled on a later pass of the main loop and
                // decides between the list and the empty state.
                getUiHandler().sendEmptyMessageDelayed(1, 0);
            }

            protected void onPreExecute() {
                if (getLoadingDialog() == null) {
                    setLoadingDialog(Util.createDialog(getActivity(), R.layout.common_loading_dialog));
                    getLoadingDialog().setCancelable(false);
                    getLoadingDialog().setCanceledOnTouchOutside(false);
                }

                getLoadingDialog().show();
            }
        };
        deleteTask.execute(new Void[0]);
    }

    /**
     * Adds up fileSize over the selected entries; for example 1,000 and 2,500 bytes give 3,500,
     * which formatBytes turns into the delete label. The button is enabled only when something is
     * selected. The title shows the selected count, or the fixed title when the count is 0.
     */
    public final void updateSelectionState(Context mContext) {
        long size = 0;
        Iterator<Map.Entry<Integer, FileInfo>> iterator = selectedFiles
                .entrySet().iterator();
        while (iterator.hasNext()) {
            // Stops summing once apkFiles has been set to null.
            if (getApkFiles() == null) {
                break;
            }
            Map.Entry<Integer, FileInfo> entry = iterator.next();
            if (entry == null) {
                continue;
            }
            size += entry.getValue().fileSize;
        }
        boolean enable = selectedFiles.size() == 0 ? false : true;
        // Counts are compared, not contents, so with an empty list and no selection (0 == 0)
        // select-all is shown checked.
        if (selectedFiles.size() == apkFiles.size()) {
            ((ApkManagerActivity) getActivity()).setSelectAllChecked(true);
        } else {
            ((ApkManagerActivity) getActivity()).setSelectAllChecked(false);
        }
        deleteButton.setEnabled(enable);
        String countFormat = mContext
                .getResources().getString(
                        R.string.file_delete_withdata);
        deleteButton.setText(String.format(countFormat, Util.formatBytes(size)));
        ((ApkManagerActivity) getActivity()).refreshSelectAllLabel();
        if (selectedFiles.size() != 0) {
            ((ApkManagerActivity) getActivity()).setTitleText(getString(R.string.selected_num, selectedFiles.size()));
        } else {
            ((ApkManagerActivity) getActivity())
                    .setTitleText("安装包清理");
        }
    }

    /**
     * Selecting all uses positions 0 to size-1 as keys and keeps entries already present.
     * Deselecting clears the whole map.
     */
    public void selectAll(boolean selected) {
        if (selected) {
            for (int i = 0; i < apkFiles.size(); i++) {
                if (!selectedFiles.containsKey(i)) {
                    selectedFiles.put(i, apkFiles.get(i));
                }
            }

        } else {
            selectedFiles.clear();
        }
        adapter.notifyDataSetChanged();
        updateSelectionState(getActivity());
    }

    /**
     * count fills the confirmation message and is passed through to deleteApks on confirm. Back or
     * a touch outside closes the dialog without deleting.
     */
    public final void showDeleteDialog(final int count, Activity context) {
        deleteDialog = Util.createButtonDialog(context,
                R.layout.dialog_filedelete, "提示",
                getString(
                        R.string.check_delete, count),
                "确定", "取消", new View.OnClickListener() {
                    public void onClick(View v) {
                        requestDelete(count);
                        getDeleteDialog().dismiss();
                    }
                }, new View.OnClickListener() {
                    public void onClick(View v) {
                        getDeleteDialog().dismiss();
                    }
                });
        deleteDialog.setCancelable(true);
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.show();
    }

    /**
     * Walks the tree depth-first and adds files whose lowercase name ends in ".apk", so
     * "Setup.APK" matches. Every entry that is not a file posts its path as message 0 before being
     * listed. A null from listFiles, for example from an unreadable directory, ends that branch.
     */
    public ArrayList<String> scanApkFiles(File f, ArrayList<String> out) {
        if (f.isFile()) {
            if (f.getName().toLowerCase().endsWith(".apk")) {
                try {
                    out.add(f.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = f.getAbsolutePath();
            uiHandler.sendMessage(msg);
            File[] files = f.listFiles();
            if (files != null) {
                for (File e2 : files) {
                    scanApkFiles(e2, out);
                }
            }
        }
        return out;
    }

    /**
     * Each task owns its foundFiles list, which becomes apkFiles only on the UI thread.
     */
    public class CountTask extends AsyncTask<Void, Void, String> {
        public ArrayList<FileInfo> foundFiles = new ArrayList<FileInfo>();

        public CountTask() {
        }

        protected String doInBackground(Void... mParams) {
            ArrayList<String> temp_pathlist = new ArrayList<String>();
            ArrayList<String> tempsearchapklist = scanApkFiles(Environment.getExternalStorageDirectory(), temp_pathlist);
            // A new list is filled here and replaces the old one on the UI thread, in
            // onPostExecute. Paths for which Util.getApkFileInfo returns null are left out.
            for (int i = 0; i < tempsearchapklist.size(); i++) {
                String mSetname = tempsearchapklist.get(i);
                FileInfo mApkInfo = Util.getApkFileInfo(getActivity(), mSetname);
                if (mApkInfo != null) {
                    foundFiles.add(mApkInfo);
                }
            }
            return null;
        }

        protected void onPostExecute(String result) {
            // Not called if onDestroy cancelled the task.
            setApkFiles(foundFiles);
            // Message 1 switches from the loading view to the list or the empty state.
            getUiHandler().sendEmptyMessageDelayed(1, 0);
        }
    }

    /**
     * Only the bottom delete button is handled. It passes the current selection count to the
     * dialog.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_bottom_delete) {
            return;
        }
        showDeleteDialog(selectedFiles.size(), getActivity());

    }

    /**
     * Row views cached on each item view through setTag, so recycled rows skip findViewById.
     */
    public class ChildHolder {
        public TextView nameText;
        public TextView durationText;
        public TextView sizeText;
        public CheckBox checkBox;
        public ImageView picView;
    }

    /**
     * Reads apkFiles through the getter on every call, so a list swapped in by setApkFiles appears
     * after notifyDataSetChanged.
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
            return getApkFiles().size();
        }

        @Override
        public Object getItem(int position) {
            return getApkFiles().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChildHolder holder;
            View view = convertView;
            // A null convertView means no recycled row, so a new one is inflated and its holder
            // attached; otherwise the stored holder is reused.
            if (view == null) {
                holder = new ChildHolder();
                view = inflater.inflate(R.layout.apks_item, null);
                holder.nameText = (TextView) view.findViewById(R.id.apk_name);
                holder.sizeText = (TextView) view.findViewById(R.id.apk_size);
                holder.durationText = (TextView) view.findViewById(R.id.apk_duration);
                holder.checkBox = (CheckBox) view.findViewById(R.id.apk_checked);
                holder.picView = (ImageView) view.findViewById(R.id.apk_pic);
                view.setTag(holder);
            } else {
                holder = (ChildHolder) view.getTag();
            }
            holder.picView.setImageDrawable((((FileInfo) getItem(position)).drawable));
            holder.nameText.setText(((FileInfo) getItem(position)).appName);
            holder.sizeText.setText(Util.formatSizeShort(((FileInfo) getItem(position)).fileSize));
            holder.durationText.setText(Util.formatTimestamp(((FileInfo) getItem(position)).ModifiedDate, "yyyy/MM/dd HH:mm"));
            // The checked state comes from selectedFiles by position on every bind, so a recycled
            // row never keeps a stale check.
            holder.checkBox.setChecked(getSelectedFiles().containsKey(position));
            // The position is stored on the checkbox and read back in the listener, which is
            // replaced on each bind.
            holder.checkBox.setTag(position);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox ckb = (CheckBox) v;
                    int indexTag = (Integer) ckb.getTag();
                    if (ckb.isChecked()) {
                        getSelectedFiles().put(indexTag, getApkFiles().get(indexTag));
                    } else {
                        getSelectedFiles().remove(indexTag);
                    }
                    // Any checkbox change recomputes the button label, title and select-all state.
                    refreshSelection(getOuterFragment(), getContext(MyListAdapter.this));
                }
            });
            return view;
        }

        final ApkManagerFragment getOuterFragment() {
            return ApkManagerFragment.this;
        }

        private Context getContext(MyListAdapter adapter) {
            return adapter.context;
        }

    }

    private void refreshSelection(ApkManagerFragment mApkManagerFragment, Context context) {
        mApkManagerFragment.updateSelectionState(context);
    }

    private void requestDelete(int len) {
        deleteApks(len);
    }

    private Dialog getDeleteDialog() {
        return deleteDialog;
    }

    private Dialog getLoadingDialog() {
        return loadingDialog;
    }

    private Map getSelectedFiles() {
        return selectedFiles;
    }

    private ArrayList getApkFiles() {
        return apkFiles;
    }

    private MyListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Returns the list it has just assigned.
     */
    public ArrayList setApkFiles(ArrayList mApkFiles) {
        return this.apkFiles = mApkFiles;
    }

    private boolean getNeedCleanOver() {
        return needCleanOver;
    }

    private void setNeedCleanOver(boolean needCleanOver) {
        this.needCleanOver = needCleanOver;
    }

    private long getCleanSize() {
        return cleanSize;
    }

    private ListView getApkListView() {
        return apkListView;
    }

    private Handler getUiHandler() {
        return uiHandler;
    }

    private View getEmptyView() {
        return emptyView;
    }

    private View getBottomDeleteLayout() {
        return bottomDeleteLayout;
    }

    public TextView getScanProgressText() {
        return scanProgressText;
    }

    public Dialog setLoadingDialog(Dialog loadingDialog) {
        return this.loadingDialog = loadingDialog;
    }


    /**
     * Public constructor with no arguments, which the framework needs to recreate the fragment.
     */
    public ApkManagerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews runs before the scan starts because the handler messages touch the views it
        // binds.
        rootView = inflater.inflate(R.layout.exhibit_item_fragment, container, false);
        initViews(rootView);
        // The reference is kept so onDestroy can cancel the scan.
        countTask = new CountTask().execute(new Void[0]);
        // The loading view stays visible until message 1 hides it. The delete button starts
        // disabled until something is selected.
        loadingLayout.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(this);
        bottomDeleteLayout.setVisibility(View.VISIBLE);
        deleteButton.setEnabled(false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // cancel(true) may interrupt the scan thread, and its onPostExecute is then skipped.
        super.onDestroy();
        if (countTask != null) {
            countTask.cancel(true);
        }
        // Emptying and nulling the shared lists makes a running delete stop its loop and return
        // early from onPostExecute. Resetting the flags readies the reused static instance for a
        // fresh start.
        if (getSelectedFiles() != null) {
            getSelectedFiles().clear();
            selectedFiles = null;
        }
        if (apkFiles != null) {
            apkFiles.clear();
            apkFiles = null;
        }
        needCleanOver = true;
        cleanSize = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ApkManagerFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ApkManagerFragment");
    }

}
