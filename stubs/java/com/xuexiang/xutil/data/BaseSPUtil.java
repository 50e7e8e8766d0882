// Stand-in for XUtil's data.BaseSPUtil (com.xuexiang.xutil, not served): typed get/put over the app's default SharedPreferences.
package com.xuexiang.xutil.data;

import android.content.Context;
import android.content.SharedPreferences;

public class BaseSPUtil {

    public final SharedPreferences mSharedPreferences;

    public BaseSPUtil(Context context) {
        mSharedPreferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * contains
     */
    public boolean a(String key) {
        return mSharedPreferences.contains(key);
    }

    /**
     * get: the stored value of any type, or null.
     */
    public Object b(String key) {
        return mSharedPreferences.getAll().get(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mSharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * getBoolean
     */
    public boolean d(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    /**
     * getInt
     */
    public int e(String key, int defaultValue) {
        return mSharedPreferences.getInt(key, defaultValue);
    }

    /**
     * getLong
     */
    public long f(String key, long defaultValue) {
        return mSharedPreferences.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return mSharedPreferences.getString(key, defaultValue);
    }

    /**
     * put: stores by the value's type; any other object (e.g. a JSONArray) as its string, null removes the key.
     */
    public boolean put(String key, Object value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        return editor.commit();
    }

    /**
     * put
     */
    public boolean h(String key, Object value) {
        return put(key, value);
    }

    public boolean putBoolean(String key, boolean value) {
        return mSharedPreferences.edit().putBoolean(key, value).commit();
    }

    /**
     * putBoolean
     */
    public boolean i(String key, boolean value) {
        return putBoolean(key, value);
    }

    /**
     * putInt
     */
    public boolean j(String key, int value) {
        return mSharedPreferences.edit().putInt(key, value).commit();
    }

    /**
     * putLong
     */
    public boolean k(String key, long value) {
        return mSharedPreferences.edit().putLong(key, value).commit();
    }

    /**
     * remove
     */
    public boolean l(String key) {
        return mSharedPreferences.edit().remove(key).commit();
    }
}
