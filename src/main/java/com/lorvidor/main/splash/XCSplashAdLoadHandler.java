/*
 * Requests one splash ad from the XC SDK, sized to the screen width and to the screen height minus
 * 100dp. Load and render errors hand the same arguments to the next handler through dispatchLoad.
 * A loaded ad is shown in bannerContainer on the UI thread and gets a listener that reports shows
 * to callback and finishes on dismissal. Nothing happens until loadSplashAd runs at the end.
 */
package com.lorvidor.main.splash;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.lorvidor.main.AdManager;
import com.lorvidor.main.utils.UIUtils;
import com.talvevik.adsdk.AdSlot;
import com.talvevik.adsdk.XCAdError;
import com.talvevik.adsdk.XCAdNative;
import com.talvevik.adsdk.XCAdSdk;
import com.talvevik.adsdk.XCSplashAd;
import com.talvevik.adsdk.util.LogUtil;

import java.util.function.Consumer;

public class XCSplashAdLoadHandler extends SplashAdLoadHandler {
    @Override
    public void loadAd(final Context context, final ViewGroup bannerContainer, Consumer<?> finishCallback, final AdManager.Callback callback) {
        // A new ad-native object is created on every load.
        XCAdNative xcAdNative = XCAdSdk.getManager().createAdNative(context);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        int realWidth;
        int realHeight;
        realWidth = width;
        // For example, if 100dp converts to 300px, a 1080×2340 screen asks for a 1080×2040 slot.
        realHeight = height - UIUtils.dp2px(context, 100f);

        // Asks for exactly one ad with the "splash" slot id.
        AdSlot adSlot = new AdSlot.Builder()
                .setSlotId("splash")
                .setAdType(3)
                .setWidth(realWidth)
                .setHeight(realHeight)
                .setAdCount(1)
                .build();

        XCAdNative.XCSplashAdListener listener = new XCAdNative.XCSplashAdListener() {

            @Override
            public void onSplashLoadError(XCAdError error) {
                LogUtil.log("onSplashLoadFail:" + error.getMessage());
                // Falls through to the next handler with the same container and callbacks; with no
                // next handler set, finishCallback is not called from this path.
                dispatchLoad(context, bannerContainer, finishCallback, callback);

            }

            @Override
            public void onSplashRenderError(XCSplashAd xcSplashAd, XCAdError error) {
                LogUtil.log("onSplashRenderFail:" + error.getMessage());
                // A render error also falls through to the next handler.
                dispatchLoad(context, bannerContainer, finishCallback, callback);
            }

            @Override
            public void onSplashAdShow(XCSplashAd splashAd) {
                LogUtil.log("onSplashRenderSuccess");
            }

            @Override
            public void onSplashAdLoad(final XCSplashAd splashAd) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        splashAd.showSplashView(bannerContainer);
                    }
                });

                splashAd.setAdListener(new XCSplashAd.SplashAdListener() {
                    @Override
                    public void onAdClicked(XCSplashAd splashAd) {
                        LogUtil.log("onSplashAdClick！！");
                    }


                    @Override
                    public void onAdDismissed(XCSplashAd splashAd, int closeType) {
                        // The skip button is hidden before finishCallback is called.
                        splashAd.hideSkipButton();
                        LogUtil.log("closeType:" + closeType);
                        // Dismissal is the only ad event that finishes the splash.
                        finishCallback.accept(null);
                    }

                    @Override
                    public void onAdShow(XCSplashAd splashAd) {
                        LogUtil.log("onSplashAdShow！！");
                        if (callback != null) {
                            // callback is optional and receives the shown ad.
                            callback.onAdShow(splashAd);
                        }
                    }
                });

            }
        };
        // Loading starts only here, after the slot and listener are built; everything afterwards
        // happens in the listener callbacks.
        xcAdNative.loadSplashAd(adSlot, listener, 3500);

    }

}
