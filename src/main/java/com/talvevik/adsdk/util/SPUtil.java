/*
 * Stores JSON objects as strings in private SharedPreferences files, either through SPObj handles
 * or through a lazily opened default store used by the static getJson and putJson.
 */
package com.talvevik.adsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class SPUtil {
    public static class SPObj {
        public SharedPreferences prefs = null;
        public SPObj(String name) {
            prefs = StaticVarUtil.appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        public JSONObject get(String str, JSONObject defaultValue) {
            // A missing key or unparsable text returns defaultValue, so callers can't tell those
            // cases apart from a stored default.
            String res = prefs.getString(str, null);
            if (res == null) {
                return defaultValue;
            }
            JSONObject json = null;
            try {
                json = new JSONObject(res);
            } catch (JSONException e) {
                e.printStackTrace();
                return defaultValue;
            }
            return json;
        }
        public void put(String str, JSONObject json) {
            // apply updates the in-memory values at once and writes to disk in the background.
            prefs.edit().putString(str, json.toString()).apply();
        }
    }
    public static SPObj openStore(String sname) {
        return new SPObj(sname);
    }
    public static SPObj defaultStore;
    public static void ensureDefaultStore() {
        if (defaultStore == null) {
            defaultStore = openStore("com.talvevik.dsp");
        }
    }
    public static JSONObject getJson(String key, JSONObject defaultValue) {
        ensureDefaultStore();
        return defaultStore.get(key, defaultValue);
    }
    public static void putJson(String key, JSONObject val) {
        ensureDefaultStore();
        defaultStore.put(key, val);
    }
}
