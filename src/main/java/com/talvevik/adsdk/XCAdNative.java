/*
 * Declares the loader returned by XCAdManager.createAdNative and the listener contracts through
 * which splash, express and native ad results are delivered.
 */
package com.talvevik.adsdk;

import java.util.List;
import java.util.Map;

public interface XCAdNative {
    /**
     * 展示开屏广告
     *
     * @param slot
     * @param adListener
     * @param timeout
     */
    void loadSplashAd(AdSlot slot, XCSplashAdListener adListener, int timeout);

    /**
     * Load failures report no ad, while the render-error and show callbacks receive the XCSplashAd
     * instance.
     */
    interface XCSplashAdListener {
        /**
         * 开屏广告请求错误
         *
         * @param error 错误原因
         */
        void onSplashLoadError(XCAdError error);


        /**
         * 开屏广告渲染失败
         *
         * @param error 失败原因
         */
        void onSplashRenderError(XCSplashAd ad, XCAdError error);

        /**
         * 开屏广告加载成功
         *
         * @param ad 开屏广告
         */
        void onSplashAdLoad(XCSplashAd ad);

        /**
         * 开屏广告展示
         */
        void onSplashAdShow(XCSplashAd ad);

    }

    interface NativeExpressAdListener {
        void onNativeExpressAdLoad(List<XCNativeExpressAd> ads);

        void onError(int code, String message);
    }

    interface NativeAdListener {

        //信息流广告物料加载错误时的回调
        void onError(int code, String message);

        /**
         * Unlike the express listener, native loads also pass an extra map of string keys to
         * arbitrary values alongside the ads.
         */
        void onNativeAdLoad(List<XCNativeAd> ads, Map<String, Object> extMap);

        void onLoadFinished();

    }
}
