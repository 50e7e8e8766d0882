/*
 * Shows a splash ad through ADAssist's GDT path and maps the listener's events onto the caller's
 * callbacks. A dismissal or a no-ad result ends the splash by calling finishCallback with null. A
 * presented ad is reported to adCallback when one was given, and every other event is only logged.
 * dispatchLoad is never called, so a failure here ends the chain instead of trying the next
 * handler.
 */
package com.lorvidor.main.splash;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.lorvidor.main.ADAssist;
import com.lorvidor.main.AdManager;
import com.lorvidor.util.LogUtil;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.function.Consumer;

public class GDTSplashAdLoadHandler extends SplashAdLoadHandler {
    @Override
    public void loadAd(Context context, ViewGroup bannerContainer, Consumer<?> finishCallback, AdManager.Callback adCallback) {
        // context is cast to Activity, so passing any other Context throws ClassCastException.
        ADAssist.getInstance().showGdtSplashAd((Activity) context, bannerContainer, new SplashADListener() {
            @Override
            public void onADDismissed() {
                LogUtil.logMessage("onADDismissed");
                finishCallback.accept(null);
            }

            @Override
            public void onNoAD(AdError adError) {

                // A no-ad result finishes exactly like a dismissal, so finishCallback alone cannot
                // tell the two apart.
                LogUtil.logMessage("onNoAD,ErrorCode:" + adError.getErrorCode() + ",ErrorMsg:" + adError.getErrorMsg());
                finishCallback.accept(null);
            }

            @Override
            public void onADPresent() {
                LogUtil.logMessage("onADPresent");
                // adCallback is optional and is skipped when null.
                if (adCallback != null) adCallback.onAdPresent();
            }

            @Override
            public void onADClicked() {
                LogUtil.logMessage("onADClicked");
            }

            @Override
            public void onADTick(long l) {
                LogUtil.logMessage("onADTick:" + l);
            }

            @Override
            public void onADExposure() {
                LogUtil.logMessage("onADExposure");
            }

            @Override
            public void onADLoaded(long l) {
                LogUtil.logMessage("onADLoaded:" + l);

            }
        });
    }

}
