package com.lorvidor.huanji.model;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * 列表行数据，也用作一次发送/接收的资料集合（各类资料的列表，未选的为 null）
 */
public class ListModel {
    public String title;
    public String name;
    public String sizeText;
    public Drawable icon;
    public int iconRes;

    public boolean checked;
    public boolean enabled;
    public boolean loading;
    public boolean selected;

    public int totalCount;
    public int selectedCount;
    public long selectedSize;

    public int count;
    public int progress;
    public int done;
    public int total;
    public long doneSize;
    public long totalSize;
    // 图片为媒体 id，音乐为文件大小
    public long data;

    public ArrayList<LocalAppInfo> items;

    public ArrayList<ContactInfo> contactList;
    public ArrayList<CallLogInfo> callLogList;
    public ArrayList<LocalAppInfo> appList;
    public ArrayList<SmsInfo> smsList;
    public ArrayList<PicInfo> picList;
    public ArrayList<MusicInfo> musicList;
}
