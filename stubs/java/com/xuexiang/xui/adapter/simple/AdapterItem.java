// Stand-in for XUI com.xuexiang.xui.adapter.simple.AdapterItem (not served): a title with an icon for simple lists.
package com.xuexiang.xui.adapter.simple;

import android.graphics.drawable.Drawable;

import com.xuexiang.xui.utils.DrawableUtils;

public class AdapterItem {

    final CharSequence mTitle;
    private final int mIconRes;

    public AdapterItem(CharSequence title, int drawableRes) {
        mTitle = title;
        mIconRes = drawableRes;
    }

    /**
     * getIcon; resolved when asked, as items may be built before the app has started
     */
    public Drawable a() {
        return mIconRes == 0 ? null : DrawableUtils.getDrawableById(mIconRes);
    }
}
