// Stand-in for Tencent GDT com.qq.e.ads.nativ.NativeExpressAD (not served): an express ad load that answers no fill.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeExpressAD {
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize adSize, String posId, NativeExpressADListener listener) {
        this.listener = listener;
    }

    /** Reports no ad on the main thread, whatever the count asked for. */
    public void loadAD(int count) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(new AdError(AdError.NO_FILL, AdError.NO_FILL_MSG)));
    }

    public interface NativeExpressADListener {
        void onADClicked(NativeExpressADView adView);

        void onADClosed(NativeExpressADView adView);

        void onADExposure(NativeExpressADView adView);

        void onADLeftApplication(NativeExpressADView adView);

        void onADLoaded(List<NativeExpressADView> adViews);

        void onNoAD(AdError adError);

        void onRenderFail(NativeExpressADView adView);

        void onRenderSuccess(NativeExpressADView adView);
    }
}
