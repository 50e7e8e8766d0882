package com.lorvidor.browser.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * browser.db 的数据访问：historybookmarks 表（历史与收藏）的增删改查，searchs 表的搜索记录
 */
public class BrowserDao {

    public static final String TABLE_HISTORY = "historybookmarks";
    public static final String TABLE_SEARCH = "searchs";

    public SQLiteHelper helper;

    public BrowserDao(Context context) {
        helper = SQLiteHelper.getInstance(context.getApplicationContext());
    }

    public Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return helper.getReadableDatabase().query(TABLE_HISTORY, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public long insert(ContentValues values) {
        return helper.getWritableDatabase().insert(TABLE_HISTORY, null, values);
    }

    public int update(ContentValues values, String whereClause, String[] whereArgs) {
        return helper.getWritableDatabase().update(TABLE_HISTORY, values, whereClause, whereArgs);
    }

    public int delete(String whereClause, String[] whereArgs) {
        return helper.getWritableDatabase().delete(TABLE_HISTORY, whereClause, whereArgs);
    }

    /**
     * 清除痕迹时调用：清空搜索记录（历史由 BookmarksDao.clearRecords 清除，收藏保留）
     */
    public void clearAll() {
        clearSearchRecords();
    }

    /**
     * 保存一条搜索记录；同样的内容只保留最新的一条
     */
    public void addSearchRecord(String search) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(TABLE_SEARCH, "search = ?", new String[]{search});
        ContentValues values = new ContentValues();
        values.put("search", search);
        values.put("data", System.currentTimeMillis());
        db.insert(TABLE_SEARCH, null, values);
    }

    /**
     * 最新的 limit 条搜索记录，selection 为空时不过滤
     */
    public List<String> querySearchRecords(int limit, String selection) {
        List<String> list = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE_SEARCH, new String[]{"search"}, selection, null,
                null, null, "data DESC, _id DESC", String.valueOf(limit));
        try {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public void clearSearchRecords() {
        helper.getWritableDatabase().delete(TABLE_SEARCH, null, null);
    }
}
