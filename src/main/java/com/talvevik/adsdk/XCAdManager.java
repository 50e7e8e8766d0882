/*
 * Factory contract producing an XCAdNative loader bound to a given Context.
 */
package com.talvevik.adsdk;

import android.content.Context;

public interface XCAdManager {
    //创建一个用于加载广告的对象
    XCAdNative createAdNative(Context context);

    interface OnExitInstallListener {
    }
}
