// Stand-in for XUI com.xuexiang.xui.widget.imageview.ImageLoader (not served): hands image loads on to universal-image-loader.
package com.xuexiang.xui.widget.imageview;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.xuexiang.xui.widget.imageview.strategy.DiskCacheStrategyEnum;
import com.xuexiang.xui.widget.imageview.strategy.LoadOption;

public final class ImageLoader {

    private static final ImageLoader sInstance = new ImageLoader();

    private ImageLoader() {
    }

    /**
     * get
     */
    public static ImageLoader d() {
        return sInstance;
    }

    /**
     * load with no placeholder, cached on disk
     */
    public void a(ImageView imageView, Object path) {
        c(imageView, path, null, DiskCacheStrategyEnum.ALL);
    }

    /**
     * load with the option's placeholder and disk cache choice
     */
    public void b(ImageView imageView, Object path, LoadOption option) {
        c(imageView, path, option.getPlaceholder(), option.getStrategy());
    }

    /**
     * load with a placeholder, shown while loading and when the path is empty or fails
     */
    public void c(ImageView imageView, Object path, Drawable placeholder, DiskCacheStrategyEnum strategy) {
        com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        synchronized (loader) {
            if (!loader.isInited()) {
                loader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
            }
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(strategy != DiskCacheStrategyEnum.NONE)
                .build();
        loader.displayImage(path == null ? null : String.valueOf(path), imageView, options);
    }
}
