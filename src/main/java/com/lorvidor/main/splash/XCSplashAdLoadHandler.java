package com.lorvidor.main.splash;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.lorvidor.main.AdManager;
import com.lorvidor.main.utils.SystemUtils;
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
        XCAdNative xcAdNative = XCAdSdk.a().createAdNative(context);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        int realWidth;
        int realHeight;
        realWidth = width;
        // The ad slot keeps the full width but a reduced height. For example, a 1080x2400 screen
        // with dp2px returning 300 gives a 1080x2100 slot.
        realHeight = height - SystemUtils.dp2px(context, 100f);

        AdSlot adSlot = new AdSlot.Builder()
                .f("splash")
                .d(3)
                .e(realWidth)
                .c(realHeight)
                .b(1)
                .a();

        XCAdNative.XCSplashAdListener listener = new XCAdNative.XCSplashAdListener() {

            @Override
            public void c(XCAdError error) {
                LogUtil.f("onSplashLoadFail:" + error.a());
                // A load failure falls back to the next handler instead of finishing.
                // finishCallback then depends on that handler.
                dispatchLoad(context, bannerContainer, finishCallback, callback);

            }

            @Override
            public void d(XCSplashAd xcSplashAd, XCAdError error) {
                LogUtil.f("onSplashRenderFail:" + error.a());
                // A render failure takes the same fallback as a load failure.
                dispatchLoad(context, bannerContainer, finishCallback, callback);
            }

            @Override
            public void a(XCSplashAd splashAd) {
                LogUtil.f("onSplashRenderSuccess");
            }

            @Override
            public void b(final XCSplashAd splashAd) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        splashAd.showSplashView(bannerContainer);
                    }
                });

                // The listener is registered right after posting the show. Its close callback is
                // the only place this handler calls finishCallback.
                splashAd.a(new XCSplashAd.SplashAdListener() {
                    @Override
                    public void a(XCSplashAd splashAd) {
                        LogUtil.f("onSplashAdClick！！");
                    }


                    @Override
                    public void b(XCSplashAd splashAd, int closeType) {
                        splashAd.hideSkipButton();
                        LogUtil.f("closeType:" + closeType);
                        finishCallback.accept(null);
                    }

                    @Override
                    public void c(XCSplashAd splashAd) {
                        LogUtil.f("onSplashAdShow！！");
                        // callback is optional and may be null.
                        if (callback != null) {
                            callback.onAdShow(splashAd);
                        }
                    }
                });

            }
        };
        xcAdNative.a(adSlot, listener, 3500);

    }

}
