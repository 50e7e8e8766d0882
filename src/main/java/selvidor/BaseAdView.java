package selvidor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.talvevik.adsdk.AdSlot;
import com.talvevik.adsdk.XCNativeAd;
import com.talvevik.adsdk.util.CallApiUtil;
import com.talvevik.adsdk.util.DensityUtil;
import com.talvevik.adsdk.util.FileUtil;
import com.talvevik.adsdk.util.LogUtil;
import com.talvevik.adsdk.util.StaticVarUtil;
import com.talvevik.adsdk.util.StringUtil;

import java.io.File;
import java.util.HashSet;

import okhttp3.Response;

/**
 * Base for ad views. It caches ad media on disk and, for image carousels, auto-advances a
 * ViewPager on the main looper.
 */
abstract public class BaseAdView {
    public XCNativeAd ad;
    public AdSlot slot;
    public final HashSet cachedUrls;
    public int intervalMs;
    public ViewPager viewPager;
    public final Handler handler;
    public AdContainer container;
    public boolean playing;

    public BaseAdView() {
        this.cachedUrls = new HashSet();
        this.intervalMs = 2000;
        this.viewPager = null;
        // Message 1000 advances one page and re-posts itself every intervalMs (2000 ms by default)
        // until setPlaying(false) removes it. Pages wrap around: with 3 pages, page 2 goes to
        // (2+1)%3 = 0.
        this.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            public boolean handleMessage(@NonNull Message msg) {
                switch (msg.what) {
                    case 1000:
                        int currentPage = (viewPager.getCurrentItem() + 1) %
                                viewPager.getAdapter().getCount();
                        viewPager.setCurrentItem(currentPage, true);
                        handler.sendEmptyMessageDelayed(1000, (long) intervalMs);
                        return false;
                    default:
                        return true;
                }
            }
        });
        this.playing = false;
    }

    /**
     * Every referenced media URL must be cached on disk. The first failed download returns false
     * and later assets are not tried. Absent fields count as ready, and video needs both url and
     * cacheKey.
     */
    public final boolean isResourceReady() {
        boolean imgReady = ad.icon == null ? true : this.cacheUrl(ad.icon.url);
        if (!imgReady) return false;

        imgReady = ad.image == null ? true : this.cacheUrl(ad.image.url);
        if (!imgReady) {
            return false;
        }

        imgReady = ad.cover == null ? true : this.cacheUrl(ad.cover.url);
        if (!imgReady) {
            return false;
        }

        imgReady = ad.logoImage == null ? true : this.cacheUrl(ad.logoImage.url);
        if (!imgReady) {
            return false;
        }

        if (ad.images != null) {
            for (XCNativeAd.XCImage imgObj : ad.images) {
                imgReady = imgObj == null ? true : this.cacheUrl(imgObj.url);
                if (!imgReady) {
                    return false;
                }
            }
        }

        if (ad.video != null) {
            imgReady = this.cacheUrl(ad.video.url);
            if (!imgReady) {
                return false;
            }

            imgReady = this.cacheUrl(ad.video.cacheKey);
            if (!imgReady) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns true when the url is empty, already cached or just downloaded; false on a failed
     * download or any exception.
     */
    public final boolean cacheUrl(String url) {
        File cacheDir = FileUtil.getExternalAppDir("xcad");
        if (cacheDir != null && !cacheDir.exists()) {
            if (!cacheDir.mkdirs()) {
                cacheDir = null;
            }
        }
        if (cacheDir != null) {
            File[] files = cacheDir.listFiles();
            if (files != null) {
                // Each call prunes files older than one day (24*60*60*1000 = 86,400,000 ms) by
                // modification time. This happens even for empty urls.
                final long now = System.currentTimeMillis();
                for (File file : files) {
                    if (now - file.lastModified() > 24 * 60 * 60 * 1000) {// 删除1天前的缓存文件
                        file.delete();
                    }
                }
            }
        }
        if (StringUtil.isEmpty(url)) {
            return true;
        }
        boolean hit = cachedUrls.contains(url);
        if (hit) {
            return true;
        }

        try {
            File cache_file;
            cacheDir = FileUtil.getExternalAppDir("xcad");
            if (cacheDir.exists() || cacheDir.mkdirs()) {
                // The file name is the hash of the url, so equal urls share one file.
                cache_file = new File(cacheDir, StringUtil.hash(url));
            } else {
                // Falls back to a bare hash-named path when the directory cannot be created.
                cache_file = new File(StringUtil.hash(url));
            }
            if (cache_file.exists()) {
                // Touching a hit resets its age, so media still in use survives the one-day
                // pruning.
                cache_file.setLastModified(System.currentTimeMillis());
                return true;
            }
            // The download goes to a ".down" file first and is then renamed. A partial download
            // therefore never appears under the name the exists() check trusts.
            File tmp_file = new File(cache_file.getAbsolutePath() + ".down");
            Response response = CallApiUtil.get(url, 0);
            if (response == null) {
                return false;
            }
            FileUtil.writeFile(tmp_file, response.body().bytes());
            tmp_file.renameTo(cache_file);
            response.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Acts only when a carousel pager exists and the state actually changes. Repeated
     * setPlaying(true) therefore never queues a second advance message.
     */
    public final synchronized void setPlaying(boolean playing) {
        LogUtil.log("mIsPlaying:" + this.playing + ",setPlaying:" + playing);
        if (this.viewPager == null) {
            return;
        }
        LogUtil.log("has imageViewPager");
        if (!this.playing && playing) {
            LogUtil.log("play");
            this.handler.sendEmptyMessageDelayed(1000, (long) this.intervalMs);
            this.playing = true;
        } else if (this.playing && !playing) {
            LogUtil.log("remove");
            this.handler.removeMessages(1000);
            this.playing = false;
        }
    }

    /**
     * Without a container, the whole screen is treated as visible.
     */
    public final Rect getVisibleRect() {
        Rect adRect;
        if (this.container != null) {
            adRect = new Rect();
            this.container.getGlobalVisibleRect(adRect);
        } else {
            adRect = new Rect();
            adRect.left = 0;
            adRect.top = 0;
            adRect.bottom = DensityUtil.getScreenHeight();
            adRect.right = DensityUtil.getScreenWidth();
        }
        return adRect;
    }

    public abstract class AdContainer extends FrameLayout {
        public final int placeholderColor;
        public View.OnClickListener clickListener;
        // Enclosing view, reachable from the pager and layout classes
        public final BaseAdView baseAdView = BaseAdView.this;

        public AdContainer(View.OnClickListener onClick) {
            super(StaticVarUtil.appContext);
            this.placeholderColor = Color.parseColor("#8c8c8c");
            this.clickListener = null;
            this.clickListener = onClick;
            this.setOnClickListener(onClick);
        }

        /**
         * 0 becomes -2 (WRAP_CONTENT), and any other value of 1 or less, negatives included,
         * becomes -1 (MATCH_PARENT). Larger values pass through as pixels, e.g. (0, 300) gives
         * WRAP_CONTENT by 300 px.
         */
        public static ViewGroup.MarginLayoutParams createLayoutParams(int maxWidth, int maxHeight) {
            ViewGroup.MarginLayoutParams lp;
            int lpWidth = maxWidth;
            if (maxWidth <= 1) {
                if (maxWidth == 0) {
                    lpWidth = -2;
                } else {
                    lpWidth = -1;
                }
            }
            int lpHeight = maxHeight;
            if (maxHeight <= 1) {
                if (maxHeight == 0) {
                    lpHeight = -2;
                } else {
                    lpHeight = -1;
                }
            }

            lp = new ViewGroup.MarginLayoutParams(lpWidth, lpHeight);
            lp.setMargins(0, 0, 0, 0);
            return lp;
        }

        public static ViewGroup.MarginLayoutParams defaultLayoutParams() {
            // Both dimensions become MATCH_PARENT.
            return createLayoutParams(1, 1);
        }

        @Nullable
        public final ImageView createMainImage() {
            // Returns null when getImageFile finds no file for logoImage, so callers must allow
            // for a missing view.
            File mainImg = ad.getImageFile(ad.logoImage);
            if (mainImg == null) {
                return null;
            }

            ImageView imageView = new ImageView(StaticVarUtil.appContext);
            Bitmap bitmap = BitmapFactory.decodeFile(mainImg.getAbsolutePath());
            imageView.setImageBitmap(bitmap);
            imageView.setAdjustViewBounds(true);
            imageView.setOnClickListener(clickListener);
            return imageView;
        }

        @Nullable
        public final ImageView createIconView() {
            // Built from ad.image; unlike the main image, no click listener is attached.
            File iconImg = ad.getImageFile(ad.image);
            if (iconImg == null) {
                return null;
            }

            // 创建图标
            ImageView imageView = new ImageView(StaticVarUtil.appContext);
            Bitmap bitmap = BitmapFactory.decodeFile(iconImg.getAbsolutePath());
            imageView.setImageBitmap(bitmap);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return imageView;
        }

        @Nullable
        public final AspectViewPager createViewPager(final int orientation) {
            // A carousel is built only when ad.height is exactly 4 and there are at least two
            // images.
            if (ad.height != 4 || ad.images == null || ad.images.size() <= 1) {
                return null;
            }
            // 创建轮播图片容器
            XCNativeAd.XCImage first = ad.images.get(0);
            File bmpFile = ad.getImageFile(first);
            if (bmpFile == null) {
                return null;
            }
            // The first image's proportions size the whole pager.
            Bitmap bitmap = BitmapFactory.decodeFile(bmpFile.getAbsolutePath());
            AspectViewPager pager = new AspectViewPager(StaticVarUtil.appContext, orientation, bitmap);
            pager.setAdapter(new ImagePagerAdapter(this));
            // Storing the pager is what lets setPlaying start auto-advance.
            viewPager = pager;
            return pager;
        }
    }
}
