// Stand-in for XPage's core.PageOption (com.xuexiang.xpage, not served): the page class, its arguments, back stack and request code; i(fragment) opens it.
package com.xuexiang.xpage.core;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.xuexiang.xpage.base.PageSwitcher;
import com.xuexiang.xpage.base.XPageFragment;

import java.io.Serializable;

public class PageOption {

    private final Class<? extends XPageFragment> mPageClass;
    private final Bundle mBundle = new Bundle();
    private boolean mAddToBackStack = true;
    private int mRequestCode = -1;

    public PageOption(Class<? extends XPageFragment> pageClass) {
        mPageClass = pageClass;
    }

    /**
     * setAddToBackStack
     */
    public PageOption p(boolean addToBackStack) {
        mAddToBackStack = addToBackStack;
        return this;
    }

    /**
     * setRequestCode: the opener gets the page's result in onFragmentResult.
     */
    public PageOption q(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    /**
     * putInt
     */
    public PageOption k(String key, int value) {
        mBundle.putInt(key, value);
        return this;
    }

    /**
     * putString
     */
    public PageOption n(String key, String value) {
        mBundle.putString(key, value);
        return this;
    }

    /**
     * putFloat
     */
    public PageOption j(String key, float value) {
        mBundle.putFloat(key, value);
        return this;
    }

    /**
     * putParcelable
     */
    public PageOption l(String key, Parcelable value) {
        mBundle.putParcelable(key, value);
        return this;
    }

    /**
     * putSerializable
     */
    public PageOption m(String key, Serializable value) {
        mBundle.putSerializable(key, value);
        return this;
    }

    /**
     * open: opens the page from that fragment into its host activity.
     */
    public Fragment i(Fragment fragment) {
        return PageSwitcher.open(fragment, mPageClass, new Bundle(mBundle), mAddToBackStack, mRequestCode);
    }
}
