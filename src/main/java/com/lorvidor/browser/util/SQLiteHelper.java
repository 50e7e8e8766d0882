/*
 * Keeps one shared helper for the browser.db database at schema version 1, creating a searchs
 * table and a historybookmarks table when the database is first made.
 */
package com.lorvidor.browser.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper {

    private static final String DBNAME = "browser.db";
    public String createSearchTableSql = "create table if not exists searchs(_id INTEGER primary key " +
            "AUTOINCREMENT," +
            "search TEXT ,data NUMBER);";
    public String createHistoryTableSql = "create table if not exists historybookmarks(_id INTEGER primary key " +
            " AUTOINCREMENT," +
            "url TEXT,visits NUMBER,date NUMBER,bookmark INTEGER,title TEXT,created NUMBER," +
            "favicon BLOB);";

    public static SQLiteHelper instance;

    public SQLiteHelper(Context context) {
        super(context, DBNAME, null, 1);
    }

    /**
     * Synchronized so racing first calls build a single helper; once it is set, the context given
     * to later calls is ignored.
     */
    public synchronized static SQLiteHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SQLiteHelper(context);
        }
        return instance;
    }

    /**
     * Runs only when the database file does not exist yet; "if not exists" keeps each statement
     * from failing on a table that is already there.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createSearchTableSql);
        db.execSQL(createHistoryTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
