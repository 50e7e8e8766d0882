// Stand-in for Pangle com.bytedance.sdk.openadsdk.TTAdManager (not served): hands out ad loaders that answer no fill.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
