// Stand-in for XUI com.xuexiang.xui.utils.DrawableUtils (not served): drawable helpers.
package com.xuexiang.xui.utils;

import android.graphics.drawable.Drawable;

public final class DrawableUtils {

    private DrawableUtils() {
    }

    /**
     * getSupportRTLDrawable: the drawable mirrored in right-to-left layouts
     */
    public static Drawable h(Drawable src) {
        if (src != null) {
            src.setAutoMirrored(true);
        }
        return src;
    }

    public static Drawable getDrawableById(int drawableRes) {
        return ResUtils.g(drawableRes);
    }
}
