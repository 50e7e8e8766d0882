/*
 * Shows a splash ad, when enabled, before the splash screen ends. With Constants.splashAdEnabled
 * false it calls onSplashFinished at once. Otherwise AdManager loads the ad into splashContainer
 * and calls onSplashFinished through the completion callback. The callback object hides
 * splashHolder on load, failure or dismissal. On load or dismissal it also gives appLogo a 10 dp
 * margin on every side, unless logVariant is 3 or 4.
 */
package com.lorvidor.main;

import android.view.View;
import android.view.ViewGroup;

import com.lorvidor.main.util.Constants;
import com.lorvidor.main.utils.UIUtils;
import com.talvevik.adsdk.XCSplashAd;

import java.util.function.Consumer;

public class SplashActivity extends BaseSplashActivity {

    @Override
    public void onSplashShown() {
        if (!Constants.splashAdEnabled) {
            onSplashFinished();
            return;
        }

        // The lambda passed third ends the splash when the ad flow completes. The callback object
        // below only adjusts the layout.
        AdManager.getInstance().loadSplashAd(this, splashContainer, (it) -> {
            onSplashFinished();
        }, new AdManager.Callback() {
            @Override
            public void onAdLoaded(XCSplashAd ad) {
                splashHolder.setVisibility(View.INVISIBLE);

                // For logVariant 3 or 4 the logo keeps its original layout.
                if (Constants.logVariant == 3 || Constants.logVariant == 4) {
                    return;
                }
                ViewGroup.LayoutParams params = appLogo.getLayoutParams();
                ViewGroup.MarginLayoutParams mMarginLayoutParams;
                // Params that are not margin params are copied into new MarginLayoutParams, which
                // keeps width and height, so setMargins can be applied.
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    mMarginLayoutParams = (ViewGroup.MarginLayoutParams) params;
                } else {
                    mMarginLayoutParams = new ViewGroup.MarginLayoutParams(params);
                }
                int margin = UIUtils.dp2px(SplashActivity.this, 10.0F);
                mMarginLayoutParams.setMargins(margin, margin, margin, margin);
                appLogo.setLayoutParams(mMarginLayoutParams);
            }

            @Override
            public void onAdFailed() {
                // On failure only the holder is hidden, and the logo's margins are left unchanged.
                splashHolder.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAdDismissed() {
                // Repeats the onAdLoaded adjustment. Setting the same margins a second time gives
                // the same result.
                splashHolder.setVisibility(View.INVISIBLE);

                if (Constants.logVariant == 3 || Constants.logVariant == 4) {
                    return;
                }
                ViewGroup.LayoutParams params = appLogo.getLayoutParams();
                ViewGroup.MarginLayoutParams mMarginLayoutParams;
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    mMarginLayoutParams = (ViewGroup.MarginLayoutParams) params;
                } else {
                    mMarginLayoutParams = new ViewGroup.MarginLayoutParams(params);
                }
                int margin = UIUtils.dp2px(SplashActivity.this, 10.0F);
                mMarginLayoutParams.setMargins(margin, margin, margin, margin);
                appLogo.setLayoutParams(mMarginLayoutParams);
            }
        });
    }
}
