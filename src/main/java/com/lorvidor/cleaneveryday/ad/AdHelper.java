/*
 * Decides when to request and show TT full-screen video ads, and loads a banner into a caller's
 * FrameLayout, keeping the loaded ad objects and the last close times in static fields. The two
 * show checks read the first-start time and intervals from the Constants class in this package and
 * compare them with fullScreenTime or halfScreenTime, which the close callback bound by
 * bindFullScreenListener updates. loadFullScreenAd and loadHalfScreenAd return early unless the
 * app-wide adsEnabled flag is set and their check passes, then request one ad and show it from the
 * cached callback. loadBannerAd tries an express banner first when expressBannerEnabled is set and
 * falls back to a UnifiedBannerView on error, and destroyAds releases both.
 */
package com.lorvidor.cleaneveryday.ad;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lorvidor.main.R;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Locale;

public class AdHelper
{
    /**
     * Millisecond timestamps of the last close of a full-screen or half-screen ad. A value of 0
     * means no ad of that kind has closed since the process started, which makes the elapsed-time
     * test in the show checks pass at once.
     */
    public static long fullScreenTime = 0;
    public static long halfScreenTime = 0;

    /**
     * Banner state shared across calls: the container from the latest loadBannerAd call and the
     * express ad or UnifiedBannerView created for it. destroyAds destroys the ads and clears all
     * three.
     */
    public static FrameLayout bannerContainer;
    public static TTNativeExpressAd expressAd;
    public static UnifiedBannerView bannerView;

    public static FrameLayout getBannerContainer() {
        return bannerContainer;
    }

    public static UnifiedBannerView getBannerView() {
        return bannerView;
    }

    /**
     * Setters return their argument so a caller can store the value and use it in one expression.
     */
    public static UnifiedBannerView setBannerView(UnifiedBannerView bannerView) {
        AdHelper.bannerView = bannerView;
        return bannerView;
    }

    public static TTNativeExpressAd getExpressAd() {
        return expressAd;
    }

    public static TTNativeExpressAd setExpressAd(TTNativeExpressAd expressAd) {
        AdHelper.expressAd = expressAd;
        return expressAd;
    }

    public static long setFullScreenTime(long fullScreenTime) {
        AdHelper.fullScreenTime = fullScreenTime;
        return fullScreenTime;
    }

    public static long setHalfScreenTime(long halfScreenTime) {
        AdHelper.halfScreenTime = halfScreenTime;
        return halfScreenTime;
    }

    /**
     * Calls destroy on whichever banner ads exist, then nulls the references so a later
     * loadBannerAd starts from empty state. The container's child views are not removed here.
     */
    public static void destroyAds() {
        if(expressAd != null) {
            expressAd.destroy();
        }

        if(bannerView != null) {
            bannerView.destroy();
        }

        bannerContainer = null;
        expressAd = null;
        bannerView = null;
    }

    // 全屏视频和插屏广告的广告位响应监听回调
    public static void bindFullScreenListener(TTFullScreenVideoAd ad, boolean fullScreen) {
        // A null ad is ignored. The only callback with an effect is onAdClose, which stamps the
        // current time into fullScreenTime or halfScreenTime according to the flag and so restarts
        // that kind's show interval.
        if(ad == null) {
            return;
        }
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                Log.d("AdHelper", "Callback --> FullVideoAd show");
            }

            @Override
            public void onAdVideoBarClick() {
                Log.d("AdHelper", "Callback --> VideoBar Click");
            }

            @Override
            public void onAdClose() {
                Log.d("AdHelper", "Callback --> ad close");

                if(fullScreen) {
                    setFullScreenTime(System.currentTimeMillis());
                } else {
                    setHalfScreenTime(System.currentTimeMillis());
                }
            }

            @Override
            public void onVideoComplete() {
                Log.d("AdHelper", "Callback --> video complete");
            }

            @Override
            public void onSkippedVideo() {
                Log.d("AdHelper", "Callback --> skip video");
            }
        });
    }

    /**
     * Entry point used by the load callbacks; it only delegates to bindFullScreenListener.
     */
    public static void handleFullScreenAd(TTFullScreenVideoAd ad, boolean fullScreen) {
        bindFullScreenListener(ad, fullScreen);
    }

    public static boolean shouldShowFullScreen() {
        // A first-start time of 0 means it was never recorded, so no ad is shown. Otherwise both
        // the install-age check and the interval check must pass. With the default 5-minute
        // interval, an ad closed at time T blocks the next one until more than T + 300,000 ms.
        long first = Constants.getFirstStartTime();
        if(first != 0) {
            // 已初始化
            if(isInitIntervalPassed()) {
                // 冷启动一段时间后开始播放广告
                // 广告显示间隔单位为分钟
                if(System.currentTimeMillis() - fullScreenTime > Constants.getAdShowInterval() * 1000L * 60L) {
                    // 最后一次播放广告距离现在一段时间后播放广告
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean shouldShowHalfScreen() {
        // Same rule as shouldShowFullScreen but measured from halfScreenTime, so the two kinds of
        // ad are throttled independently while sharing one interval setting.
        long first = Constants.getFirstStartTime();
        if(first != 0) {
            // 已初始化
            if(isInitIntervalPassed()) {
                // 冷启动一段时间后开始播放广告
                // 广告显示间隔单位为分钟
                if(System.currentTimeMillis() - halfScreenTime > Constants.getAdShowInterval() * 1000L * 60L) {
                    // 最后一次播放广告距离现在一段时间后播放广告
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Converts the day count to milliseconds in long arithmetic. The default 30 days gives 30 × 24
     * × 3600 × 1000 = 2,592,000,000 ms, which is above the int maximum. With a first-start time of
     * 0 the difference is the whole current epoch time, which is why callers test for 0 first.
     */
    public static boolean isInitIntervalPassed() {
        // 距离第一次启动的时间间隔，单位为天，默认30天
        return System.currentTimeMillis() - Constants.getFirstStartTime() > Constants.getAdInitInterval() * 24L * 3600L * 1000L;
    }

    public static void loadFullScreenAd(Activity activity) {
        // adsEnabled comes from com.lorvidor.main.util.Constants, not from the Constants class in
        // this package that the show checks read.
        if(!com.lorvidor.main.util.Constants.adsEnabled) {
            return;
        }
        if(!shouldShowFullScreen()) {
            return;
        }

        // 创建TTAdNative对象
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);

        // 广告ID
        String ttadAdId = "";
        // Picks the slot ID by build variant. Only variant 4 reads it from a string resource;
        // every other value keeps the initial assignment.
        int logVariant = com.lorvidor.main.util.Constants.logVariant;
        switch (logVariant)
        {
            case 1:
            case 2:
                ttadAdId = "";
                break;

            case 3:
                ttadAdId = "";
                break;

            case 4:
                ttadAdId = activity.getResources().getString(R.string.ttadFullScreenId_clean);
                break;

            default:
                break;
        }

        // 创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ttadAdId) // 广告位id
                .setSupportDeepLink(true)
                .setAdCount(1) // 请求广告数量为1到3条
                .setAdLoadType(TTAdLoadType.PRELOAD) //推荐使用，用于标注此次的广告请求用途为预加载（当做缓存）还是实时加载，方便后续为开发者优化相关策略
                .build();

        // Results arrive through the listener callbacks rather than a return value.
        // onFullScreenVideoAdLoad only binds the close listener. The ad is shown from
        // onFullScreenVideoCached(ad), which binds the listener again and shows the ad over the
        // activity given to this call.
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.e("AdHelper", "onError: " + msg);
            }

            @Override
            public void onFullScreenVideoAdLoad(final TTFullScreenVideoAd ad) {
                Log.v("AdHelper", "load success");
                AdHelper.handleFullScreenAd(ad, true);
            }

            // The no-argument cached callback is left empty; only the overload that receives the
            // ad shows it.
            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                AdHelper.handleFullScreenAd(ad, true);
                ad.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes");
            }
        });
    }

    /**
     * Same flow as loadFullScreenAd, but gated by shouldShowHalfScreen and using the half-screen
     * slot resource. It passes false so that closes update halfScreenTime, and it still uses the
     * full-screen video load call.
     */
    public static void loadHalfScreenAd(Activity activity) {
        if(!com.lorvidor.main.util.Constants.adsEnabled) {
            return;
        }
        if(!shouldShowHalfScreen()) {
            return;
        }

        // 创建TTAdNative对象
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);

        // 广告ID
        String ttadAdId = "";
        int logVariant = com.lorvidor.main.util.Constants.logVariant;
        switch (logVariant)
        {
            case 1:
            case 2:
                ttadAdId = "";
                break;

            case 3:
                ttadAdId = "";
                break;

            case 4:
                ttadAdId = activity.getResources().getString(R.string.ttadHalfScreenId_clean);
                break;

            default:
                break;
        }

        // 创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ttadAdId) // 广告位id
                .setSupportDeepLink(true)
                .setAdCount(1) // 请求广告数量为1到3条
                .setAdLoadType(TTAdLoadType.PRELOAD) //推荐使用，用于标注此次的广告请求用途为预加载（当做缓存）还是实时加载，方便后续为开发者优化相关策略
                .build();

        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.e("AdHelper", "onError: " + msg);
            }

            @Override
            public void onFullScreenVideoAdLoad(final TTFullScreenVideoAd ad) {
                Log.v("AdHelper", "load success");

                AdHelper.handleFullScreenAd(ad, false);
            }

            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                // false routes the close time to halfScreenTime, keeping this kind's interval
                // separate from full-screen ads.
                AdHelper.handleFullScreenAd(ad, false);

                ad.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes");
            }
        });
    }

    public static void loadBannerAd(Activity activity, FrameLayout container) {
        // Unlike the full-screen loaders there is no time gate; only adsEnabled is checked.
        if(!com.lorvidor.main.util.Constants.adsEnabled) {
            return;
        }

        // 广告ID
        String gdtadBannerPosID = "";
        String ttadBannerId = "";
        // Only variant 4 loads both banner IDs from resources. The TT ID feeds the express slot,
        // and the other ID feeds the UnifiedBannerView fallback.
        int logVariant = com.lorvidor.main.util.Constants.logVariant;
        switch (logVariant)
        {
            case 1:
            case 2:
                ttadBannerId = "";
                gdtadBannerPosID = "";
                break;

            case 3:
                ttadBannerId = "";
                gdtadBannerPosID = "";
                break;

            case 4:
                ttadBannerId = activity.getResources().getString(R.string.ttadBannerId_clean);
                gdtadBannerPosID = activity.getResources().getString(R.string.gdtadBannerPosID_clean);
                break;

            default:
                break;
        }

        // Kept static so it can be read after this method returns. The async callbacks and the
        // dislike handler use the container passed to this call.
        bannerContainer = container;

        // The application context is used to create the ad native object, while the activity
        // itself is passed to the dislike callback and to UnifiedBannerView.
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());
        // The accepted size is the screen width in dp by 300. For example, a 1080-pixel-wide
        // screen at density 3.0 gives 360 × 300.
        float density = activity.getResources().getDisplayMetrics().density;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ttadBannerId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize((int)(activity.getResources().getDisplayMetrics().widthPixels / density), 300)
                .setImageAcceptedSize((int)(activity.getResources().getDisplayMetrics().widthPixels / density),300)
                .build();

        // A separate local is needed because gdtadBannerPosID is reassigned in the switch and so
        // cannot be captured by the anonymous listener below.
        String bannerCodeId = gdtadBannerPosID;
        if(com.lorvidor.main.util.Constants.expressBannerEnabled) {
            // Express path: request one express banner. On error it falls back to a
            // UnifiedBannerView; on success it renders the first ad and places its view in the
            // container.
            mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int i, String s) {
                    System.out.println("load error : " + i + ", " + s);

                    // The container is emptied first so the fallback banner is its only child.
                    // getBannerView returns the view just stored by setBannerView.
                    container.removeAllViews();
                    setBannerView(new UnifiedBannerView(activity, bannerCodeId, new UnifiedBannerADListener() {
                        @Override
                        public void onNoAD(AdError adError) {
                            String logMsg = String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                                    adError.getErrorCode(), adError.getErrorMsg());
                            System.out.println(logMsg);
                        }

                        @Override
                        public void onADReceive() {
                            System.out.println("onADReceive");
                        }

                        @Override
                        public void onADExposure() {
                            System.out.println("onADExposure");
                        }

                        @Override
                        public void onADClosed() {
                            System.out.println("onADClosed");
                        }

                        @Override
                        public void onADClicked() {
                            System.out.println("onADClicked");
                        }

                        @Override
                        public void onADLeftApplication() {
                            System.out.println("onADLeftApplication");
                        }
                    }));
                    container.addView(getBannerView());
                    getBannerView().loadAD();
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                    // A null or empty list is ignored and leaves expressAd unchanged. Only the
                    // first ad is used, matching setAdCount(1).
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    setExpressAd(list.get(0));

                    getExpressAd().setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                        @Override public void onShow() {
                        }
                        // Choosing any dislike reason removes the banner from the container.
                        @Override public void onSelected(int position, String value, boolean enforce) {
                            container.removeAllViews();
                        }
                        @Override public void onCancel() {
                        }
                    });
                    getExpressAd().setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override public void onAdClicked(View view, int i) {
                            System.out.println("广告被点击");
                        }

                        @Override public void onAdShow(View view, int i) {
                            System.out.println("广告展示");
                        }

                        @Override public void onRenderFail(View view, String s, int i) {
                            System.out.println(s + " code:" + i);
                        }

                        @Override public void onRenderSuccess(View view, float width, float height) {
                            System.out.println("渲染成功");

                            // The rendered view replaces whatever the container held, so it
                            // becomes the container's only child.
                            container.removeAllViews();
                            container.addView(view);
                        }
                    });
                    // render() is called after both listeners are attached; the view reaches the
                    // container only through onRenderSuccess.
                    getExpressAd().render();
                }
            });
        } else {
            // Non-express path: the same UnifiedBannerView setup as the error fallback, added
            // through the static container assigned above.
            bannerContainer.removeAllViews();

            setBannerView(new UnifiedBannerView(activity, gdtadBannerPosID, new UnifiedBannerADListener() {
                @Override
                public void onNoAD(AdError adError) {
                    String logMsg = String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                            adError.getErrorCode(), adError.getErrorMsg());
                    System.out.println(logMsg);
                }

                @Override
                public void onADReceive() {
                    System.out.println("onADReceive");
                }

                @Override
                public void onADExposure() {
                    System.out.println("onADExposure");
                }

                @Override
                public void onADClosed() {
                    System.out.println("onADClosed");
                }

                @Override
                public void onADClicked() {
                    System.out.println("onADClicked");
                }

                @Override
                public void onADLeftApplication() {
                    System.out.println("onADLeftApplication");
                }
            }));
            bannerContainer.addView(getBannerView());
            getBannerView().loadAD();
        }
    }
}
