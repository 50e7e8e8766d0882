package com.lorvidor.huanji.model;

import android.graphics.drawable.Drawable;

/**
 * 本机应用或安装包信息，各字段的含义由填写它的页面决定
 */
public class LocalAppInfo {
    public String appName;
    public String packageName;
    public String path;
    public String versionName;
    public int versionCode;
    public long lastUpdateTime;
    public long size;
    public Drawable icon;
    // 发送页的选中标记
    public boolean selected;
}
