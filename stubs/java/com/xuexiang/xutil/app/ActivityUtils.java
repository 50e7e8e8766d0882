// Stand-in for XUtil's app.ActivityUtils (com.xuexiang.xutil, not served): starts an activity with one extra.
package com.xuexiang.xutil.app;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.xuexiang.xutil.XUtil;

import java.io.Serializable;

public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * Starts the activity from the application context (new task) with the extra key=value.
     */
    public static boolean startActivity(Class<?> cls, String key, Object value) {
        Context context = XUtil.getContext();
        Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (value instanceof Integer) {
            intent.putExtra(key, (Integer) value);
        } else if (value instanceof Boolean) {
            intent.putExtra(key, (Boolean) value);
        } else if (value instanceof Long) {
            intent.putExtra(key, (Long) value);
        } else if (value instanceof Float) {
            intent.putExtra(key, (Float) value);
        } else if (value instanceof String) {
            intent.putExtra(key, (String) value);
        } else if (value instanceof Parcelable) {
            intent.putExtra(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            intent.putExtra(key, (Serializable) value);
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * startActivity
     */
    public static boolean d(Class<?> cls, String key, Object value) {
        return startActivity(cls, key, value);
    }
}
