/*
 * Declares the express ad's callback interfaces; AdInteractionListener adds nothing to
 * ExpressAdInteractionListener, so both receive only click events with a view and a type.
 */
package com.talvevik.adsdk;

import android.view.View;

public interface XCNativeExpressAd {
    //广告交互事件的监听接口
    interface AdInteractionListener extends ExpressAdInteractionListener {
    }

    /**
     * 广告交互事件的监听接口
     */
    interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);
    }

    /**
     * Video playback events; errors arrive as two int codes.
     */
    interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdComplete();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);
    }
}
