/*
 * Loaded splash ad: set a listener, optionally hide the skip button, then show it inside a
 * ViewGroup.
 */
package com.talvevik.adsdk;

import android.view.ViewGroup;

public interface XCSplashAd {
    void setAdListener(SplashAdListener listener);

    void hideSkipButton();

    void showSplashView(ViewGroup viewGroup);


    interface SplashAdListener {
        /**
         * onAdClick and onAdSkip default to doing nothing, so only the other three callbacks must
         * be implemented.
         */
        default void onAdClick(XCSplashAd ad, int type) {
        }

        void onAdShow(XCSplashAd ad);

        default void onAdSkip(XCSplashAd ad) {
        }

        void onAdClicked(XCSplashAd ad);

        /**
         * type: 1 skip button, 2 countdown end, 3 click (tap, shake or twist)
         */
        void onAdDismissed(XCSplashAd ad, int type);
    }
}
