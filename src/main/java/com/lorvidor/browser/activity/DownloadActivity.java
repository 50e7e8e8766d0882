/*
 * Lists the downloads whose ids are kept in the "downloadids" preference, reading each one's
 * progress, status, title, path and media type from the system DownloadManager. Every reload goes
 * through the handler: scheduleReload posts a message, handleMessage calls loadDownloads, which
 * queries each id through queryDownloadInfo, sorts the items by highest id first and hands them to
 * a DownloadAdapter. A content observer is registered in onResume and removed in onPause, and it
 * turns changes under the downloads provider into reloads, so the list only refreshes while the
 * screen is in front. The edit button's tag holds the edit-mode flag, which a rebuilt adapter
 * picks up again.
 */
package com.lorvidor.browser.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lorvidor.browser.model.DownloadItem;
import com.lorvidor.browser.util.DownloadAdapter;
import com.lorvidor.browser.util.UserPreference;
import com.lorvidor.browser.util.Util;
import com.lorvidor.main.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DownloadActivity extends Activity
{
    //当前下载activity
    public static DownloadActivity current;

    //系统下载管理器,用来查询下载状态
    public DownloadManager downloadManager;

    //收到消息时重新加载下载列表
    public Handler handler = new Handler()
    {
        // Every message triggers a full reload, whatever its what value; scheduleReload sends what
        // 0. The no-argument Handler binds to the looper of the thread that constructs the
        // activity.
        @Override
        public void handleMessage(Message msg)
        {
            loadDownloads();
        }
    };

    public ImageButton editButton;
    public TextView sizeText;
    public ViewFlipper viewFlipper;
    public ListView listView;
    /**
     * Built in onCreate with this activity's handler, so its onChange runs on that handler's
     * thread.
     */
    public DownloadChangeObserver changeObserver;

    public static ListView getListView(DownloadActivity activity)
    {
        return activity.listView;
    }

    public static ImageButton getEditButton(DownloadActivity activity)
    {
        return activity.editButton;
    }

    public static Handler getHandler(DownloadActivity activity)
    {
        return activity.handler;
    }

    /**
     * Returns six values for one download in a fixed order: bytes so far (Long), total bytes
     * (Long), status (Integer), title, file path and media type. It returns a shorter list when no
     * row matches the id or reading fails. An exception partway through leaves only the values
     * added before it, and loadDownloads drops such lists because it accepts exactly six.
     */
    public List<Object> queryDownloadInfo(long id)
    {
        List<Object> list = new ArrayList<>();
        //通过设置搜索条件(id)来过滤出我们想要的DownloadManager.Query
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
        Cursor cursor = null;

        try
        {
            //downloadManager是下载管理的实例
            cursor = downloadManager.query(query);

            // moveToFirst is false for an id the manager no longer has, which leaves the list
            // empty.
            if (cursor != null)
                if (cursor.moveToFirst())
                {
                    //已下载量
                    int soFarIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                    // The byte counts are boxed as Long, the status as an Integer. loadDownloads
                    // converts them back through String.valueOf and parseLong or parseInt.
                    list.add(cursor.getLong(soFarIndex));

                    //下载总量
                    int totalIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                    list.add(cursor.getLong(totalIndex));

                    //下载状态
                    int statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    list.add(cursor.getInt(statusIndex));

                    //文件名称
                    int nameIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TITLE);
                    list.add(cursor.getString(nameIndex));

                    //文件路径
                    String type = null;
                    final int uriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                    String uriString = cursor.getString(uriIndex);

                    if (uriString != null)
                        type = Uri.parse(uriString).getPath();

                    if (type == null)
                    {
                        int path = cursor.getColumnIndex("hint");
                        String realPath = cursor.getString(path);

                        if (realPath != null)
                            list.add(realPath.replaceAll("file://", ""));
                        else
                            list.add("");
                    }
                    else
                        list.add(type);

                    //文件类型
                    int typeIndex = cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE);
                    list.add(cursor.getString(typeIndex));

                }
        }
        catch (Exception e)
        {
            // After the trace is printed, the list is returned with whatever was added so far.
            e.printStackTrace();
        }
        finally
        {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null)
                cursor.close();
        }

        return list;
    }

    /**
     * Flipper child 0 holds the list and child 1 holds the empty-state view. This must run after
     * the adapter is set, because getCount reads the list view's current adapter.
     */
    public final void updateEmptyView()
    {
        if (listView.getCount() > 0)
            viewFlipper.setDisplayedChild(0);
        else
            viewFlipper.setDisplayedChild(1);
    }

    public final void updateSizeText()
    {
        // Runs on every reload as well as in onCreate, so the free-space figure from
        // Util.getFreeSpace follows finished downloads.
        sizeText.setText("剩余空间：" + Util.getFreeSpace());
    }

    public void loadDownloads()
    {
        ArrayList<Long> downloadIds;
        List<DownloadItem> downloadItemList = new ArrayList<>();
        // The preference holds ids joined by commas, such as "12,5,8", and each piece must parse
        // as a long. An empty value skips all queries and gives an empty list. That list still
        // goes through the adapter step, so the empty view is shown.
        String storedIds = UserPreference.getString("downloadids", "");

        if (!TextUtils.isEmpty(storedIds))
        {
            String[] ids = storedIds.split(",");
            downloadIds = new ArrayList<>();

            for (int i = 0; i < ids.length; i++)
                downloadIds.add(Long.parseLong(ids[i]));

            if (!downloadIds.isEmpty())
                for (int i = 0; i < downloadIds.size(); i++)
                {
                    long downloadId = downloadIds.get(i);
                    List<Object> downInfo = queryDownloadInfo(downloadId);

                    // Ids whose query did not yield all six values, such as downloads the manager
                    // no longer lists, are left out.
                    if (downInfo.size() == 6)
                    {
                        String title = (String) downInfo.get(3);
                        String type = (String) downInfo.get(5);
                        // The boxed values go through String.valueOf and back to primitives. The
                        // indexes follow the order in which queryDownloadInfo added them.
                        long totalBytes = Long.parseLong(String.valueOf(downInfo.get(1)));
                        long soFarBytes = Long.parseLong(String.valueOf(downInfo.get(0)));
                        int status = Integer.parseInt(String.valueOf(downInfo.get(2)));
                        String file = (String) downInfo.get(4);
                        downloadItemList.add(new DownloadItem(title, file, totalBytes, soFarBytes, downloadId, status, type));
                    }
                }
        }

        // SortByID orders by descending id, so stored ids "12,5,8" display as 12, 8, 5.
        Collections.sort(downloadItemList, new SortByID());
        updateSizeText();

        DownloadAdapter adapter = (DownloadAdapter) listView.getAdapter();
        // When the item count is unchanged, the existing adapter only takes the new items and the
        // empty view needs no update. A changed count builds a fresh adapter and evaluates the
        // empty view again.
        if (adapter != null && downloadItemList.size() == adapter.getCount())
            adapter.setItems(downloadItemList);
        else
        {
            adapter = new DownloadAdapter(this);
            adapter.setItems(downloadItemList);
            listView.setAdapter(adapter);
            updateEmptyView();

            // The flag kept in the button's tag is applied to the fresh adapter when edit mode is
            // on. onCreate sets the tag to false before the first reload, so this cast never meets
            // an unset tag.
            if ((Boolean)(editButton.getTag()))
                adapter.setEditMode(true);
        }
    }

    /**
     * Compares with the arguments swapped, which gives descending id order. Long.compareTo avoids
     * the overflow that subtracting two longs could hit.
     */
    public class SortByID implements Comparator<DownloadItem>
    {
        @Override
        public int compare(DownloadItem downloadItem1, DownloadItem downloadItem2)
        {
            Long p1 = new Long(downloadItem1.getId());
            Long p2 = new Long(downloadItem2.getId());

            return p2.compareTo(p1);
        }
    }

    /**
     * Posts a message instead of reloading directly, so the caller (onCreate or the observer)
     * returns first and the query runs later on the handler's thread.
     */
    public void scheduleReload()
    {
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_download);

        current = this;
        UserPreference.init(this);

        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        changeObserver = new DownloadChangeObserver();
        listView = findViewById(R.id.DownloadListView);
        viewFlipper = findViewById(R.id.DownloadViewFlipper);
        editButton = findViewById(R.id.Edit);
        // The tag serves as the edit-mode flag read by loadDownloads and by the click listener, so
        // it must hold a Boolean before any reload runs.
        editButton.setTag(false);
        sizeText = findViewById(R.id.SizeShow);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
            {

            }
        });

        editButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DownloadAdapter adapter = (DownloadAdapter) getListView(DownloadActivity.this).getAdapter();

                // Flips the adapter's mode, the tag and the icon together so all three stay in
                // step. notifyDataSetChanged then redraws the rows in the new mode.
                if (adapter.isEditMode())
                {
                    adapter.setEditMode(false);
                    getEditButton(DownloadActivity.this).setTag(false);
                    getEditButton(DownloadActivity.this).setImageResource(R.drawable.browser_downloadedit);
                }
                else
                {
                    adapter.setEditMode(true);
                    getEditButton(DownloadActivity.this).setTag(true);
                    getEditButton(DownloadActivity.this).setImageResource(R.drawable.browser_downloadclearedit);
                }

                adapter.notifyDataSetChanged();
            }
        });

        //加载数据
        scheduleReload();

        // The free-space text appears now, while the list fills in only once the posted reload
        // message is handled.
        updateSizeText();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // The static reference is cleared only while it still points here, so destroying an older
        // instance leaves a newer instance's reference in place.
        if (current == this)
            current = null;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Pairs with the registration in onResume; while paused, download changes trigger no
        // reloads.
        getContentResolver().unregisterContentObserver(changeObserver);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        current = this;
        // Passing true for descendants makes a change to any single download under this URI call
        // onChange.
        getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, changeObserver);
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    public class DownloadChangeObserver extends ContentObserver
    {
        public DownloadChangeObserver()
        {
            super(getHandler(DownloadActivity.this));
        }

        @Override
        public void onChange(boolean selfChange)
        {
            // Each change notification posts its own reload, so several quick changes produce
            // several reloads.
            scheduleReload();
        }
    }
}
