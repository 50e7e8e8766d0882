/*
 * Shows the device's pictures in a grid, lets the user tick some and deletes the ticked files.
 * onCreateView builds the views and starts CountTask, which queries pictures by date off the main
 * thread; its list becomes pictureList, and message 1 to the handler then shows the grid, or the
 * empty view and a switch to CleanOverFragment. selectedItems maps grid positions to FileInfo and
 * is shared by the check boxes, selectAll, refreshSelectionStatus and the delete task. After
 * deleting, the task prunes pictureList, clears the selection and sends message 1 again. onPause
 * cancels an unfinished scan, and onResume or onCancelled start a new one.
 */
package com.lorvidor.cleaneveryday.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorvidor.cleaneveryday.PicManagerActivity;
import com.lorvidor.cleaneveryday.model.FileCategoryHelper;
import com.lorvidor.cleaneveryday.model.FileInfo;
import com.lorvidor.cleaneveryday.model.FileSortHelper;
import com.lorvidor.cleaneveryday.ui.MyInnerGridView;
import com.lorvidor.cleaneveryday.util.Util;
import com.lorvidor.main.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Several methods cast getActivity() to PicManagerActivity, so the host activity must be of that
 * type.
 */
public class PicManagerFragment extends Fragment implements View.OnClickListener {
    public View rootView;
    /**
     * CountTask replaces this list as a whole. onDestroy sets it to null. Grid positions and
     * selectedItems keys index into it.
     */
    public ArrayList<FileInfo> pictureList = new ArrayList();
    public MyInnerGridView gridView;
    /**
     * Keys are grid positions at the time of ticking. The map is created in initViews, so it is
     * null before onCreateView and after onDestroy.
     */
    public Map<Integer, FileInfo> selectedItems;
    public MyListAdapter adapter;
    public FileCategoryHelper categoryHelper;
    public Dialog deleteDialog;
    public Dialog loadingDialog;
    public View loadingView;
    public View noDataView;
    public View bottomDeleteView;
    public TextView scanProgressText;
    public AsyncTask countTask;
    public TextView deleteButton;
    /**
     * Lets the CleanOverFragment switch happen once per fragment lifetime; onDestroy sets it back
     * to true.
     */
    public boolean showCleanOver = true;
    /**
     * deleteSelectedPictures sets it to the number of pictures chosen. The handler passes it to
     * Util.recordCleanCount and CleanOverFragment, so after a plain scan it is 0.
     */
    public long cleanSize = 0;
    // what 0: scan progress text in obj; what 1: scan or delete finished
    public Handler handler = new Handler() {
        // The no-argument Handler uses the looper of the thread that builds the fragment, so these
        // view updates run on that thread.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String scanProgress = (String) msg.obj;
                    PicManagerFragment.this.noDataView.setVisibility(View.GONE);
                    PicManagerFragment.this.bottomDeleteView.setVisibility(View.VISIBLE);
                    PicManagerFragment.this.scanProgressText.setText("正在扫描中:" + scanProgress);
                    return;
                case 1:
                    PicManagerFragment.this.loadingView.setVisibility(View.GONE);
                    // A list with any entries takes the grid branch. An empty list falls through
                    // to the no-data state.
                    if (PicManagerFragment.this.pictureList == null || PicManagerFragment.this.pictureList.size() != 0) {
                        Util.recordCleanCount(PicManagerFragment.this.cleanSize, "PicManagerFragment");
                        PicManagerFragment.this.gridView.setVisibility(View.VISIBLE);
                        PicManagerFragment.this.bottomDeleteView.setEnabled(true);
                        PicManagerFragment.this.scanProgressText.setGravity(Gravity.CENTER_HORIZONTAL);
                        PicManagerFragment.this.scanProgressText.setText("定期清理,释放更多空间");
                        PicManagerFragment.this.adapter.notifyDataSetChanged();
                        return;
                    }
                    PicManagerFragment.this.noDataView.setVisibility(View.VISIBLE);
                    PicManagerFragment.this.bottomDeleteView.setVisibility(View.GONE);
                    ((PicManagerActivity) PicManagerFragment.this.getActivity()).setSelectAllVisibility(View.GONE);
                    // Later empty-list messages, for example after another delete, only show the
                    // no-data view instead of replacing the fragment again.
                    if (PicManagerFragment.this.showCleanOver) {
                        PicManagerFragment.this.showCleanOver = false;
                        // commitAllowingStateLoss keeps the transaction from throwing when the
                        // message arrives after the activity has saved its state.
                        PicManagerFragment.this.getActivity().getSupportFragmentManager().beginTransaction()
                                .replace(R.id.fl_content, CleanOverFragment.newInstance(Long.valueOf(PicManagerFragment.this.cleanSize), "PicManagerFragment"), "cleanover").commitAllowingStateLoss();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * A single shared instance: getInstance reuses it, newInstance always replaces it.
     */
    public static PicManagerFragment instance;

    /**
     * Loads every picture, sorted by date, on a background thread; onPostExecute makes it pictureList.
     * The UI update then runs through the handler.
     */
    public class CountTask extends AsyncTask<Void, Void, String> {
        // Filled here and handed to the grid on the main thread, in onPostExecute.
        public ArrayList<FileInfo> foundPictures = new ArrayList<FileInfo>();

        @Override
        public String doInBackground(Void... params) {
            PicManagerFragment.this.categoryHelper = new FileCategoryHelper(PicManagerFragment.this.getActivity());
            PicManagerFragment.this.categoryHelper.getCategory();
            FileSortHelper sortHelper = new FileSortHelper();
            sortHelper.getSortMethod();
            // Each row's column 1 is read as the file path by fileInfoFromCursor.
            Cursor cursor = PicManagerFragment.this.categoryHelper.query(FileCategoryHelper.FileCategory.Picture, FileSortHelper.SortMethod.date);
            try {
                // The finally block closes the cursor even if building a FileInfo throws.
                PicManagerFragment.this.addPicturesFromCursor(cursor, foundPictures);
            } finally {
                cursor.close();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            // If onPause cancels the task, this callback is not run; the scan is started again
            // when the fragment resumes.
            PicManagerFragment.this.pictureList = foundPictures;
            // A zero delay still queues the message, so the handler runs after onPostExecute
            // returns.
            PicManagerFragment.this.handler.sendEmptyMessageDelayed(1, 0);
        }

        @Override
        public void onCancelled(String result) {
            // AsyncTask marks itself FINISHED only after this callback, so two cases cover the
            // restart. If the fragment resumed before the cancelled task ended, onResume saw it
            // unfinished, and the restart happens here. If the fragment is still paused, nothing
            // happens here, and onResume restarts the scan later. The countTask check ignores a
            // task that restartScan has already replaced.
            if (PicManagerFragment.this.countTask == this && PicManagerFragment.this.isResumed()) {
                PicManagerFragment.this.restartScan();
            }
        }
    }

    /**
     * Stored as the cell's tag so a reused cell skips the findViewById lookups.
     */
    public class ChildHolder {
        public CheckBox checkBox;
        public ImageView imageView;
    }

    public class MyListAdapter extends BaseAdapter {
        public Context context;
        public LayoutInflater inflater;

        public MyListAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
        }

        /**
         * Reads pictureList directly, so after the list is replaced or pruned,
         * notifyDataSetChanged is needed to redraw.
         */
        public int getCount() {
            return PicManagerFragment.this.pictureList.size();
        }

        public Object getItem(int position) {
            return PicManagerFragment.this.pictureList.get(position);
        }

        /**
         * Ids are just positions, which matches how selectedItems keys entries.
         */
        public long getItemId(int position) {
            return (long) position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ChildHolder childHolder;
            if (convertView == null) {
                childHolder = new ChildHolder();
                convertView = this.inflater.inflate(R.layout.pictures_item, parent, false);
                childHolder.checkBox = convertView.findViewById(R.id.picture_checked);
                childHolder.imageView = convertView.findViewById(R.id.picture_img);
                childHolder.imageView.setAdjustViewBounds(false);
                convertView.setTag(childHolder);
            } else {
                childHolder = (ChildHolder) convertView.getTag();
            }

            FileInfo fileInfo = (FileInfo) getItem(position);
            // The path becomes a file URI. Concatenating it with an empty string gives the string
            // form that ImageLoader takes.
            Uri imageUri = Uri.fromFile(new File(fileInfo.filePath));
            ImageLoader.getInstance().displayImage(imageUri + "", childHolder.imageView, DisplayImageOptions.createSimple());
            // A reused cell still carries the previous position's tick, so the tick is set again
            // from selectedItems on every bind.
            childHolder.checkBox.setChecked(PicManagerFragment.this.selectedItems.containsKey(Integer.valueOf(position)));
            // The listener reads the position back from the tag rather than capturing it, so it
            // follows the cell's current binding.
            childHolder.checkBox.setTag(Integer.valueOf(position));
            childHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int tag = ((Integer) ((CheckBox) v).getTag()).intValue();
                    // CheckBox toggles before calling the click listener, so isChecked is already
                    // the new state here.
                    if (((CheckBox) v).isChecked()) {
                        PicManagerFragment.this.selectedItems.put(Integer.valueOf(tag), PicManagerFragment.this.pictureList.get(tag));
                    } else {
                        PicManagerFragment.this.selectedItems.remove(Integer.valueOf(tag));
                    }
                    PicManagerFragment.this.refreshSelectionStatus(MyListAdapter.this.context);
                }
            });
            return convertView;
        }
    }

    public static PicManagerFragment getInstance() {
        if (instance == null) {
            instance = new PicManagerFragment();
        }
        return instance;
    }

    public static PicManagerFragment newInstance() {
        if (instance != null) {
            instance = null;
        }
        instance = new PicManagerFragment();
        return instance;
    }

    /**
     * Selecting adds only the missing positions and keeps existing entries. For example, with 5
     * pictures and positions 1 and 3 ticked, it adds 0, 2 and 4, giving 5 entries. Deselecting
     * clears the map. Both paths redraw and refresh the button, title and select-all box.
     */
    public void selectAll(boolean isSelectAll) {
        int i;
        if (isSelectAll) {
            int size = this.pictureList.size();
            for (i = 0; i < size; i++) {
                if (!this.selectedItems.containsKey(Integer.valueOf(i))) {
                    this.selectedItems.put(Integer.valueOf(i), this.pictureList.get(i));
                }
            }
        } else {
            this.selectedItems.clear();
        }
        this.adapter.notifyDataSetChanged();
        refreshSelectionStatus(getActivity());
    }

    /**
     * Must run before anything touches selectedItems, adapter or deleteButton, since it creates or
     * finds them all.
     */
    public final void initViews(View view) {
        this.scanProgressText = view.findViewById(R.id.scan_progress);
        this.loadingView = view.findViewById(R.id.fl_loading);
        this.bottomDeleteView = view.findViewById(R.id.bottom_delete);
        this.deleteButton = view.findViewById(R.id.btn_bottom_delete);
        // The label starts out showing the formatted size 0, because nothing is selected yet.
        this.deleteButton.setText(String.format(getActivity().getResources().getString(R.string.file_delete_withdata), new Object[]{Util.formatFileSize(0)}));
        this.gridView = view.findViewById(R.id.ducuments_recyclerview);
        this.noDataView = view.findViewById(R.id.no_data);
        TextView noDataHint = this.noDataView.findViewById(R.id.tv_no_data);
        noDataHint.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.file_type_document, 0, 0);
        noDataHint.setText("没有任何图片");
        this.selectedItems = new HashMap();
        this.adapter = new MyListAdapter(getActivity());
        this.gridView.setAdapter(this.adapter);
    }

    /**
     * Appends to the given list without clearing it. Rows whose FileInfo comes back null are skipped.
     */
    public void addPicturesFromCursor(Cursor c, ArrayList<FileInfo> list) {
        // moveToFirst returns false on an empty cursor, so nothing is added.
        if (c.moveToFirst()) {
            do {
                FileInfo fileInfo = fileInfoFromCursor(c);
                if (fileInfo != null) {
                    list.add(fileInfo);
                }
            } while (c.moveToNext());
        }
    }

    private void restartScan() {
        // Replacing countTask makes any older task's onCancelled see that it is no longer current.
        this.countTask = new CountTask().execute(new Void[0]);
    }

    public final FileInfo fileInfoFromCursor(Cursor c) {
        // Checks the whole cursor, not the current row; a null result means the row is skipped by
        // the caller.
        if (c == null || c.getCount() == 0) {
            return null;
        }
        // Column 1 holds the path. Util.getFileInfo turns it into the FileInfo, and it may return
        // null.
        return Util.getFileInfo(c.getString(1));
    }

    /**
     * Adds up fileSize over the selection for the delete label. It enables the delete button when
     * any picture is ticked and shows the selection count in the title, or the default title when
     * none is ticked.
     */
    public final void refreshSelectionStatus(Context context) {
        long size = 0;
        for (Map.Entry<Integer, FileInfo> entry : this.selectedItems.entrySet()) {
            if (this.pictureList == null) {
                break;
            }
            if (entry == null) {
                continue;
            }
            size += entry.getValue().fileSize;
        }
        // Keys are distinct positions within the list, so equal sizes mean every picture is
        // ticked. With 3 of 3 the box is checked; with 2 of 3 it is unchecked.
        if (this.selectedItems.size() == this.pictureList.size()) {
            ((PicManagerActivity) getActivity()).setSelectAllChecked(true);
        } else {
            ((PicManagerActivity) getActivity()).setSelectAllChecked(false);
        }
        this.deleteButton.setEnabled(this.selectedItems.size() != 0);
        // The summed byte count from the loop above goes into the formatted delete label.
        this.deleteButton.setText(String.format(context.getResources().getString(R.string.file_delete_withdata), new Object[]{Util.formatBytes(size)}));
        ((PicManagerActivity) getActivity()).updateSelectAllText();
        if (this.selectedItems.size() != 0) {
            ((PicManagerActivity) getActivity()).setTitleText(getString(R.string.selected_num, selectedItems.size()));
        } else {
            ((PicManagerActivity) getActivity()).setTitleText("图片清理");
        }
    }

    /**
     * trdCount is the selection size when the button was pressed. It is shown in the message and
     * passed unchanged to deleteSelectedPictures.
     */
    public final void showDeleteDialog(final int trdCount, Activity activity) {
        this.deleteDialog = Util.createButtonDialog(activity, R.layout.dialog_filedelete, "提示", getString(R.string.check_delete, trdCount), "确定", "取消", new View.OnClickListener() {
            public void onClick(View v) {
                PicManagerFragment.this.deleteSelectedPictures(trdCount);
                PicManagerFragment.this.deleteDialog.dismiss();
            }
        }, new View.OnClickListener() {
            public void onClick(View v) {
                PicManagerFragment.this.deleteDialog.dismiss();
            }
        });
        // Cancelling or touching outside only dismisses the dialog, and nothing is deleted.
        this.deleteDialog.setCancelable(true);
        this.deleteDialog.setCanceledOnTouchOutside(true);
        this.deleteDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_bottom_delete) {
            showDeleteDialog(this.selectedItems.size(), getActivity());
        }
    }

    /**
     * Deletes the selected files off the main thread behind a loading dialog, then updates the
     * grid and selection state on the main thread.
     */
    public final void deleteSelectedPictures(final int count) {
        cleanSize = (long) count;
        new AsyncTask<Void, Void, String>() {
            private final ArrayList<FileInfo> deletedPictures = new ArrayList<FileInfo>();

            @Override
            public void onPreExecute() {
                // The dialog is built once and reused across deletes.
                if (PicManagerFragment.this.loadingDialog == null) {
                    PicManagerFragment.this.loadingDialog = Util.createDialog(PicManagerFragment.this.getActivity(), R.layout.common_loading_dialog);
                    // Not cancelable, so the user can't interact with the grid while files are
                    // being deleted.
                    PicManagerFragment.this.loadingDialog.setCancelable(false);
                    PicManagerFragment.this.loadingDialog.setCanceledOnTouchOutside(false);
                }
                PicManagerFragment.this.loadingDialog.show();
            }

            @Override
            public String doInBackground(Void... params) {
                // Only entries whose file Util.deleteFile reports as removed go into
                // deletedPictures. Files that fail to delete stay in the grid.
                for (Map.Entry<Integer, FileInfo> entry : PicManagerFragment.this.selectedItems.entrySet()) {
                    if (PicManagerFragment.this.pictureList != null && PicManagerFragment.this.pictureList.size() != 0) {
                        if (entry != null && Util.deleteFile(entry.getValue().filePath)) {
                            deletedPictures.add(entry.getValue());
                        }
                    } else {
                        return null;
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(String result) {
                // After onDestroy has set the selection to null, the UI steps are skipped.
                if (PicManagerFragment.this.selectedItems == null) {
                    return;
                }
                if (PicManagerFragment.this.loadingDialog != null && PicManagerFragment.this.loadingDialog.isShowing()) {
                    PicManagerFragment.this.loadingDialog.dismiss();
                }
                // removeAll matches entries by FileInfo equals, and the selected values are the
                // same objects taken from pictureList.
                PicManagerFragment.this.pictureList.removeAll(deletedPictures);
                PicManagerFragment.this.adapter.notifyDataSetChanged();
                // Positions shift after removal, so the selection must not survive. For example,
                // if positions 1 and 3 of 5 are deleted, the old position 4 becomes position 2.
                PicManagerFragment.this.selectedItems.clear();
                PicManagerFragment.this.refreshSelectionStatus(PicManagerFragment.this.getActivity());
                // Message 1 now shows the pruned grid. If the list is empty, it shows the no-data
                // view and, the first time, CleanOverFragment.
                PicManagerFragment.this.handler.sendEmptyMessageDelayed(1, 0);
            }
        }.execute(new Void[0]);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.exhibit_item_fragment2, container, false);
        initViews(this.rootView);
        // A scan starts every time the view is created. The grid fills only when message 1
        // arrives.
        this.countTask = new CountTask().execute(new Void[0]);
        this.loadingView.setVisibility(View.VISIBLE);
        this.deleteButton.setOnClickListener(this);
        this.bottomDeleteView.setVisibility(View.VISIBLE);
        // Stays disabled until refreshSelectionStatus sees at least one ticked picture.
        this.deleteButton.setEnabled(false);
        return this.rootView;
    }

    public void onDestroy() {
        super.onDestroy();
        if (this.selectedItems != null) {
            this.selectedItems.clear();
            this.selectedItems = null;
        }
        if (this.pictureList != null) {
            this.pictureList.clear();
            this.pictureList = null;
        }
        // Resetting these lets the shared instance start fresh, with the clean-over screen enabled
        // and no deletion count.
        this.showCleanOver = true;
        this.cleanSize = 0;
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PicManagerFragment");
        if (this.countTask != null && this.countTask.getStatus() != AsyncTask.Status.FINISHED) {
            // cancel(true) may interrupt the scan thread. The scan is started again on resume.
            this.countTask.cancel(true);
        }
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PicManagerFragment");
        // A restart happens only when the task was cancelled and has fully finished. An unfinished
        // cancelled task is restarted by its own onCancelled.
        if (this.countTask != null && this.countTask.isCancelled() && this.countTask.getStatus() == AsyncTask.Status.FINISHED) {
            restartScan();
        }
    }
}
