// Stand-in for XPage's core.CoreSwitchBean (com.xuexiang.xpage, not served): the page name and arguments an XPageActivity is started with (intent extra "SwitchBean").
package com.xuexiang.xpage.core;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class CoreSwitchBean implements Parcelable {

    private final String mPageName;
    private final Bundle mBundle;

    public CoreSwitchBean(String pageName, Bundle bundle) {
        mPageName = pageName;
        mBundle = bundle;
    }

    protected CoreSwitchBean(Parcel in) {
        mPageName = in.readString();
        mBundle = in.readBundle(getClass().getClassLoader());
    }

    public String getPageName() {
        return mPageName;
    }

    /**
     * getBundle
     */
    public Bundle d() {
        return mBundle;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPageName);
        dest.writeBundle(mBundle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CoreSwitchBean> CREATOR = new Creator<CoreSwitchBean>() {
        @Override
        public CoreSwitchBean createFromParcel(Parcel in) {
            return new CoreSwitchBean(in);
        }

        @Override
        public CoreSwitchBean[] newArray(int size) {
            return new CoreSwitchBean[size];
        }
    };
}
