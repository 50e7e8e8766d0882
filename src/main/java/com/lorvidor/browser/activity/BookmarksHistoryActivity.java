package com.lorvidor.browser.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;

import com.lorvidor.browser.model.BookmarkItem;
import com.lorvidor.browser.model.HistoryItem;
import com.lorvidor.browser.util.BookmarksAdapter;
import com.lorvidor.browser.util.BookmarksDao;
import com.lorvidor.browser.util.HistoryAdapter;
import com.lorvidor.browser.util.Util;
import com.lorvidor.main.R;

/**
 * 收藏/历史：两个标签页分别列出收藏和按日期分组的历史。点击在浏览器当前标签打开，长按可打开或删除。
 */
public class BookmarksHistoryActivity extends Activity
{
    public static final int MENU_OPEN = 1;
    public static final int MENU_DELETE = 2;

    public TabHost tabHost;
    public ListView bookmarksList;
    public View bookmarksView;
    public ExpandableListView historyList;
    public BookmarksAdapter bookmarksAdapter;
    public HistoryAdapter historyAdapter;

    /**
     * 与搜索页相同：发出 "search" 广播，由 MainActivity 在当前标签打开
     */
    public void openUrl(String url)
    {
        Intent intent = new Intent("search");
        intent.putExtra("url", url);
        sendBroadcast(intent);
        finish();
    }

    public void loadBookmarks()
    {
        Cursor cursor = BookmarksDao.getBookmarksCursor(this, 0);
        if (bookmarksAdapter == null)
        {
            bookmarksAdapter = new BookmarksAdapter(this, R.layout.browser_bookmarkline, cursor,
                    new String[]{"title", "url"}, new int[]{R.id.BookmarkRow_Title, R.id.BookmarkRow_Url},
                    Util.getFaviconSize(this));
            bookmarksList.setAdapter(bookmarksAdapter);
        }
        else
        {
            bookmarksAdapter.changeCursor(cursor);
        }
    }

    public void loadHistory()
    {
        if (historyAdapter != null)
        {
            historyAdapter.cursor.close();
        }
        Cursor cursor = BookmarksDao.getHistoryCursor(this);
        historyAdapter = new HistoryAdapter(this, cursor, cursor.getColumnIndex("date"), Util.getFaviconSize(this));
        historyList.setAdapter(historyAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_bookmarkshistoryactivity);

        bookmarksView = getLayoutInflater().inflate(R.layout.browser_bookmarkslistactivity, null);
        bookmarksList = bookmarksView.findViewById(R.id.BookmarksListActivity_List);
        bookmarksList.setEmptyView(bookmarksView.findViewById(R.id.BookmarksListActivity_EmptyTextView));
        historyList = new ExpandableListView(this);

        tabHost = findViewById(android.R.id.tabhost);
        tabHost.setup();
        tabHost.addTab(tabHost.newTabSpec("bookmarks").setIndicator("收藏").setContent(new TabHost.TabContentFactory()
        {
            @Override
            public View createTabContent(String tag)
            {
                return bookmarksView;
            }
        }));
        tabHost.addTab(tabHost.newTabSpec("history").setIndicator("历史").setContent(new TabHost.TabContentFactory()
        {
            @Override
            public View createTabContent(String tag)
            {
                return historyList;
            }
        }));

        loadBookmarks();
        loadHistory();

        bookmarksList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                BookmarkItem item = BookmarksDao.getBookmark(BookmarksHistoryActivity.this, id);
                if (item != null)
                {
                    openUrl(item.getUrl());
                }
            }
        });
        historyList.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
            {
                HistoryItem item = (HistoryItem) historyAdapter.getChild(groupPosition, childPosition);
                openUrl(item.getUrl());
                return true;
            }
        });
        registerForContextMenu(bookmarksList);
        registerForContextMenu(historyList);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        // 历史只对具体记录（不是日期分组）弹出菜单
        if (menuInfo instanceof ExpandableListView.ExpandableListContextMenuInfo
                && ExpandableListView.getPackedPositionType(((ExpandableListView.ExpandableListContextMenuInfo) menuInfo).packedPosition)
                != ExpandableListView.PACKED_POSITION_TYPE_CHILD)
        {
            return;
        }
        menu.add(0, MENU_OPEN, 0, "打开");
        menu.add(0, MENU_DELETE, 0, "删除");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        ContextMenu.ContextMenuInfo menuInfo = item.getMenuInfo();
        boolean history = menuInfo instanceof ExpandableListView.ExpandableListContextMenuInfo;
        long id = history ? ((ExpandableListView.ExpandableListContextMenuInfo) menuInfo).id
                : ((AdapterView.AdapterContextMenuInfo) menuInfo).id;
        switch (item.getItemId())
        {
            case MENU_OPEN:
                if (history)
                {
                    long packed = ((ExpandableListView.ExpandableListContextMenuInfo) menuInfo).packedPosition;
                    HistoryItem historyItem = (HistoryItem) historyAdapter.getChild(
                            ExpandableListView.getPackedPositionGroup(packed), ExpandableListView.getPackedPositionChild(packed));
                    openUrl(historyItem.getUrl());
                }
                else
                {
                    BookmarkItem bookmark = BookmarksDao.getBookmark(this, id);
                    if (bookmark != null)
                    {
                        openUrl(bookmark.getUrl());
                    }
                }
                return true;
            case MENU_DELETE:
                if (history)
                {
                    BookmarksDao.clearEntry(this, id);
                }
                else
                {
                    BookmarksDao.deleteBookmark(this, id);
                }
                loadBookmarks();
                loadHistory();
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (bookmarksAdapter != null)
        {
            bookmarksAdapter.changeCursor(null);
        }
        if (historyAdapter != null)
        {
            historyAdapter.cursor.close();
        }
    }
}
