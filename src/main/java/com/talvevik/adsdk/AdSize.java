/*
 * Holds a width and height pair for an ad slot, serialized as a JSON object with width and height
 * keys and printed as WIDTHXHEIGHT; AdSlot nests one inside its slotSizes array.
 */
package com.talvevik.adsdk;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint(value={"DefaultLocale"})
public class AdSize {
    public static AdSize DEFAULT = new AdSize(-1, 60);
    public int width;
    public int height;
    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public JSONObject toJson() {
        final JSONObject json = new JSONObject();
        try {
            json.put("width", width);
            json.put("height", height);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    @NonNull
    public String toString() {
        // Formats with the default locale, which the lint suppression above allows; a width of 320
        // and height of 50 prints 320X50.
        return String.format("%dX%d", new Object[]{Integer.valueOf(this.width), Integer.valueOf(this.height)});
    }
}
