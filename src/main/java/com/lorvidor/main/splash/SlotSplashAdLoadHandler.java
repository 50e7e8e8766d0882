/*
 * Loads a splash ad through ADAssist's CSJ path, where display waits for the render step, not the
 * load step. On render success it reports onAdRenderSuccess, puts the splash view into the
 * container and registers a listener whose close event finishes the splash. Load failure and
 * render failure each call finishCallback with null at once. dispatchLoad is never called, so no
 * next handler is tried.
 */
package com.lorvidor.main.splash;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.lorvidor.main.ADAssist;
import com.lorvidor.main.AdManager;
import com.lorvidor.util.LogUtil;

import java.util.function.Consumer;

public class SlotSplashAdLoadHandler extends SplashAdLoadHandler {
    @Override
    public void loadAd(Context context, ViewGroup bannerContainer, Consumer<?> finishCallback, AdManager.Callback adCallback) {
        // context is cast to Activity, so callers must pass an Activity.
        ADAssist.getInstance().showTtSplashAd((Activity) context, bannerContainer, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                // Only logs; the view is shown later, in onSplashRenderSuccess.
                LogUtil.logMessage("onSplashLoadSuccess:" + csjSplashAd.toString());

            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                LogUtil.logMessage("onSplashLoadFail,ErrorCode:" + csjAdError.getCode() + ",ErrorMsg:" + csjAdError.getMsg());
                finishCallback.accept(null);

            }

            // Holds the last rendered ad on this listener instance and is written and read only
            // inside onSplashRenderSuccess.
            public CSJSplashAd splashAd;

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                LogUtil.logMessage("onSplashRenderSuccess");
                // A null ad returns early, without showing anything or calling finishCallback.
                if (csjSplashAd == null) {
                    return;
                }
                LogUtil.logMessage("onSplashRenderSuccess:" + csjSplashAd.toString());
                // The render callback fires before the view is added to bannerContainer.
                if (adCallback != null) adCallback.onAdRenderSuccess();
                splashAd = csjSplashAd;
                csjSplashAd.showSplashView(bannerContainer);
                splashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                        LogUtil.logMessage("onSplashAdShow:" + csjSplashAd.toString());
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                        LogUtil.logMessage("CSJSplashAd:" + csjSplashAd.toString());
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                        // Closing is the only event after rendering that finishes the splash; i is
                        // passed in by the SDK and only logged.
                        LogUtil.logMessage("onSplashAdClose:" + csjSplashAd.toString() + ",i:" + i);
                        finishCallback.accept(null);
                    }
                });
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                LogUtil.logMessage("onSplashRenderFail,ErrorCode:" + csjAdError.getCode() + ",ErrorMsg:" + csjAdError.getMsg() + "," + csjSplashAd.toString());
                // A render failure finishes the same way as a load failure.
                finishCallback.accept(null);

            }
        });
    }

}
