package com.lorvidor.cleaneveryday.filebrowser;

public class Constants {
    // 文件管理需要的存储权限
    public static final String[] PERMISSIONS = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
}
