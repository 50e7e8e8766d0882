package com.talvevik.adsdk;

import android.view.ViewGroup;

/**
 * Listener callbacks pass the ad itself, so one listener can serve several splash ads.
 */
public interface XCSplashAd {
    void setAdListener(SplashAdListener listener);

    void hideSkipButton();

    void showSplashView(ViewGroup viewGroup);


    interface SplashAdListener {
        void onAdClick(XCSplashAd ad, int type);

        void onAdShow(XCSplashAd ad);

        void onAdSkip(XCSplashAd ad);
    }
}
