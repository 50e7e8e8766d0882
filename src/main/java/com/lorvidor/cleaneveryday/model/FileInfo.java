package com.lorvidor.cleaneveryday.model;

import android.graphics.drawable.Drawable;

/**
 * One file found by a scan or a media query. appName, versionName, pkgName and drawable are set
 * only for APK files; duration only for music and video.
 */
public class FileInfo {
    public String filePath;
    public String fileName;
    public long fileSize;
    public long ModifiedDate;
    public boolean IsDir;
    public boolean canRead;
    public boolean canWrite;
    public boolean isHidden;
    public FileCategoryHelper.FileCategory fc;
    public int duration;
    public String appName;
    public String versionName;
    public String pkgName;
    public Drawable drawable;
}
