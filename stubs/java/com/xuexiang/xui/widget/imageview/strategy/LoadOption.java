// Stand-in for XUI com.xuexiang.xui.widget.imageview.strategy.LoadOption (not served): disk cache choice and placeholder for one image load.
package com.xuexiang.xui.widget.imageview.strategy;

import android.graphics.drawable.Drawable;

public class LoadOption {

    private final DiskCacheStrategyEnum mStrategy;
    private Drawable mPlaceholder;

    private LoadOption(DiskCacheStrategyEnum strategy) {
        mStrategy = strategy;
    }

    /**
     * of(DiskCacheStrategyEnum)
     */
    public static LoadOption e(DiskCacheStrategyEnum strategy) {
        return new LoadOption(strategy);
    }

    /**
     * setPlaceholder
     */
    public LoadOption g(Drawable placeholder) {
        mPlaceholder = placeholder;
        return this;
    }

    public DiskCacheStrategyEnum getStrategy() {
        return mStrategy;
    }

    public Drawable getPlaceholder() {
        return mPlaceholder;
    }
}
