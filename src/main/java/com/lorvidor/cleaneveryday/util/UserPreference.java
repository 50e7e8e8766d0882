package com.lorvidor.cleaneveryday.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Cleaner settings and clean history (sizes, counts, dates), kept in the "cleaner" prefs file.
 */
public class UserPreference {
    public static SharedPreferences preferences;

    /**
     * Repeat calls do nothing, so the first context wins. Every getter and putter dereferences
     * preferences, so this must run first.
     */
    public static void init(Context context) {
        if (preferences != null) return;
        preferences = context.getApplicationContext().getSharedPreferences("cleaner", Context.MODE_PRIVATE);
    }

    public static long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static void putLong(String key, long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
