// Stand-in for Tencent GDT com.qq.e.ads.nativ.NativeExpressADView (not served): an empty express ad view (never filled by the stand-in).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {
    public NativeExpressADView(Context context) {
        super(context);
    }

    public void render() {
    }

    public void destroy() {
        removeAllViews();
    }
}
