// Stand-in for XUI com.xuexiang.xui.utils.ThemeUtils (not served): values of the context's theme attributes.
package com.xuexiang.xui.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

public final class ThemeUtils {

    private ThemeUtils() {
    }

    /**
     * resolveColor: the colour the theme gives the attribute, 0 when it gives none
     */
    public static int m(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }

    /**
     * resolveDrawable: the drawable the theme gives the attribute, null when it gives none
     */
    public static Drawable q(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            int resId = a.getResourceId(0, 0);
            return resId != 0 ? AppCompatResources.getDrawable(context, resId) : a.getDrawable(0);
        } finally {
            a.recycle();
        }
    }
}
