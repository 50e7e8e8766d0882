package com.lorvidor.main;

import android.app.Activity;
import android.view.ViewGroup;

import com.lorvidor.main.splash.GDTSplashAdLoadHandler;
import com.lorvidor.main.splash.SlotSplashAdLoadHandler;
import com.lorvidor.main.splash.SplashAdLoadHandler;
import com.lorvidor.main.splash.XCSplashAdLoadHandler;
import com.lorvidor.main.util.Constants;
import com.talvevik.adsdk.XCSplashAd;

import java.util.function.Consumer;

/**
 * 开屏广告：先请求自家 XC 广告，失败时交给穿山甲或广点通（由 Constants.featureEnabled 选择，与信息流一致），
 * 它们无论有无广告都会结束开屏。
 */
public class AdManager {
    private static AdManager instance;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * finishCallback 在开屏结束时调用一次；callback 可为 null。
     */
    public void loadSplashAd(Activity activity, ViewGroup container, Consumer<?> finishCallback, Callback callback) {
        ADAssist.getInstance().init(activity);
        SplashAdLoadHandler handler = new XCSplashAdLoadHandler();
        handler.setNext(Constants.featureEnabled ? new SlotSplashAdLoadHandler() : new GDTSplashAdLoadHandler());
        JoinedCallback joined = new JoinedCallback(callback);
        handler.loadAd(activity, container, it -> {
            joined.onSplashEnd();
            finishCallback.accept(null);
        }, joined);
    }

    /**
     * 开屏界面关心的回调都有空的默认实现，只覆盖需要的即可。
     */
    public interface Callback {
        default void onAdLoaded(XCSplashAd ad) {
        }

        default void onAdFailed() {
        }

        default void onAdDismissed() {
        }

        default void onAdPresent() {
        }

        default void onAdRenderSuccess() {
        }

        default void onAdShow(XCSplashAd ad) {
        }
    }

    /**
     * 把各家的展示回调（XC onAdShow、广点通 onAdPresent、穿山甲 onAdRenderSuccess）转成界面的 onAdLoaded，
     * 开屏结束时按是否展示过广告转成 onAdDismissed 或 onAdFailed。
     */
    static final class JoinedCallback implements Callback {
        final Callback target;
        boolean shown;

        JoinedCallback(Callback target) {
            this.target = target;
        }

        @Override
        public void onAdShow(XCSplashAd ad) {
            shown = true;
            if (target != null) target.onAdLoaded(ad);
        }

        @Override
        public void onAdPresent() {
            onAdShow(null);
        }

        @Override
        public void onAdRenderSuccess() {
            onAdShow(null);
        }

        void onSplashEnd() {
            if (target == null) return;
            if (shown) {
                target.onAdDismissed();
            } else {
                target.onAdFailed();
            }
        }
    }
}
