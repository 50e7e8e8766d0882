/*
 * Wraps a JSONObject with lookups that return a caller's default instead of throwing when a key is
 * missing or its value can't be converted, printing the stack trace in that case. The overlay
 * handlers use it to read optional message fields.
 */
package com.lorvidor.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    public JSONObject json = null;
    public JsonUtil(JSONObject json) {
        this.json = json;
    }

    /**
     * org.json converts numbers, so a stored 12.7 returns 12; a null json makes every method throw
     * NullPointerException.
     */
    public int getIntOr(String key, int defaultValue) {
        int retVal = defaultValue;
        try {
           retVal = json.getInt(key);
        } catch(JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    public long getLongOr(String key, long defaultValue) {
        long retVal = defaultValue;
        try {
            retVal = json.getLong(key);
        } catch(JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    public String getStringOr(String key, String defaultValue) {
        String retVal = defaultValue;
        try {
            retVal = json.getString(key);
        } catch(JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Checks only that the key is present; the getters can still fall back to their default when
     * the value can't be converted.
     */
    public Boolean hasKey(String key) {
        if (json.has(key) == true) {
            return true;
        }
        return false;
    }
}
