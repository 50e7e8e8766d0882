package com.lorvidor.cleaneveryday.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An installed app, a running app or an APK file. Parcelable so the app list can be handed to
 * UninstallFragment in its arguments.
 */
public class AppInfo implements Parcelable {
    public String appName;
    public String packageName;
    public String versionName;
    public String filePath;
    public String updateDate;
    public Bitmap icon;
    public long size;
    public long memorySize;
    public long updateTime;

    public AppInfo() {
    }

    protected AppInfo(Parcel in) {
        appName = in.readString();
        packageName = in.readString();
        versionName = in.readString();
        filePath = in.readString();
        updateDate = in.readString();
        icon = in.readParcelable(Bitmap.class.getClassLoader());
        size = in.readLong();
        memorySize = in.readLong();
        updateTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeString(packageName);
        dest.writeString(versionName);
        dest.writeString(filePath);
        dest.writeString(updateDate);
        dest.writeParcelable(icon, flags);
        dest.writeLong(size);
        dest.writeLong(memorySize);
        dest.writeLong(updateTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };
}
