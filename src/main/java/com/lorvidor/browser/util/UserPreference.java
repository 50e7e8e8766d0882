/*
 * Gives static access to one SharedPreferences file named browser, which every getter and setter
 * reads or writes.
 */
package com.lorvidor.browser.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * configuration properties
 */
public class UserPreference {
    public static SharedPreferences preferences;

    /**
     * Only the first call opens the file; until some call runs, preferences is null and every
     * getter or setter throws.
     */
    public static void init(Context context) {
        if (preferences != null) return;
        preferences = context.getSharedPreferences("browser", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes to storage synchronously on the calling thread.
        editor.commit();
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

}
