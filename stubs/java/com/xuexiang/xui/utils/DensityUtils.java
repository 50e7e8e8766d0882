// Stand-in for XUI com.xuexiang.xui.utils.DensityUtils (not served): dp/sp to pixel conversion.
package com.xuexiang.xui.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class DensityUtils {

    private DensityUtils() {
    }

    /**
     * dp2px with the device's display metrics
     */
    public static int a(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * dp2px with the context's display metrics
     */
    public static int b(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * sp2px
     */
    public static int h(float spValue) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return (int) (spValue * metrics.scaledDensity + 0.5f);
    }
}
