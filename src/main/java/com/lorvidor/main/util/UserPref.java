/*
 * Wraps one private SharedPreferences file named apkstore. Each accessor first calls initPrefs,
 * which opens the file through StaticVarUtil.appContext on first use and reuses it afterwards.
 */
package com.lorvidor.main.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.lorvidor.util.StaticVarUtil;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("CommitPrefEdits")
public class UserPref {
    public static SharedPreferences prefs;

    public static void initPrefs() {
        if (prefs != null) return;

        prefs = StaticVarUtil.appContext.getSharedPreferences("apkstore", Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int v) {
        initPrefs();
        return prefs.getInt(key, v);
    }

    public static String getString(String key, String v) {
        initPrefs();
        return prefs.getString(key, v);
    }

    /**
     * Tries the stored string first and then the default string v. A missing key with a null
     * default, or two unparsable values, give null; a stored value x with v set to [] returns an
     * empty array.
     */
    public static JSONArray getJsonArray(String key, String v) {
        initPrefs();
        String r = prefs.getString(key, v);
        if (r == null) return null;

        try {
            return new JSONArray(r);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (v == null) return null;
        try {
            return new JSONArray(v);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static void putInt(String key, int v) {
        initPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, v);
        // apply saves in the background and reports no failure, so each put is persisted on its
        // own.
        editor.apply();
    }

    public static void putString(String key, String v) {
        initPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, v);
        editor.apply();
    }
}
