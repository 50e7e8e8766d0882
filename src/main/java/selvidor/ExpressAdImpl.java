/*
 * Wraps each loaded native ad as an express ad and hands the whole batch to the caller's listener,
 * or none of it. loadAds builds one ExpressAdImpl per ad, keeping the slot and ad data in fields
 * inherited from BaseAdView, and checks that each one's resources are ready. Clicks go through
 * clickListener, which notifies the optional express listener first and then the ad data. The
 * inner holder classes extend AdContainer, and the banner holder rescales its child views from the
 * measured height on each measure pass.
 */
package selvidor;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvevik.adsdk.AdSlot;
import com.talvevik.adsdk.XCAdNative;
import com.talvevik.adsdk.XCNativeAd;
import com.talvevik.adsdk.XCNativeExpressAd;
import com.talvevik.adsdk.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public final class ExpressAdImpl extends BaseAdView implements XCNativeExpressAd {

    public ExpressAdImpl(AdSlot adSlot, XCNativeAd nativeAdData) {
        slot = adSlot;
        ad = nativeAdData;
    }

    public XCNativeExpressAd.ExpressAdInteractionListener expressListener;

    /**
     * Stops at the first ad whose resources are not ready and reports error -2, so no partial list
     * is delivered; an empty input list reaches onNativeExpressAdLoad as an empty list.
     */
    public static void loadAds(AdSlot slot, List<XCNativeAd> sdkNativeAdList, XCAdNative.NativeExpressAdListener expressAdListener) {
        boolean canCache = true;
        List<XCNativeExpressAd> nativeExpressAdList = new ArrayList<>();
        for (XCNativeAd ad : sdkNativeAdList) {
            ExpressAdImpl expressView = new ExpressAdImpl(slot, ad);
            if (!expressView.isResourceReady()) {
                canCache = false;
                break;
            }
            nativeExpressAdList.add(expressView);
        }
        if (!canCache) {
            expressAdListener.onError(-2, "load resource fail!");
            return;
        }
        expressAdListener.onNativeExpressAdLoad(nativeExpressAdList);
    }

    /**
     * The express listener gets the container and 0 before the ad data handles the click; ad must
     * be a NativeAdData or the cast throws ClassCastException.
     */
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            ExpressAdImpl self = ExpressAdImpl.this;
            if (self.expressListener != null) {
                self.expressListener.onAdClicked(self.container, 0);
            }
            ((NativeAdData) self.ad).onAdClick(self);
        }
    };


    public abstract class BaseViewHolder extends AdContainer {
        protected BaseViewHolder() {
            super((View.OnClickListener) null);
        }
    }

    public final class ImageBinder extends BaseViewHolder {
    }

    public final class VideoBinder extends BaseViewHolder {
    }

    public final class BannerViewHolder extends BaseViewHolder {
        public TextView titleView;
        public TextView descView;
        public ImageView iconView;
        public LinearLayout logoContainer;

        @Override
        public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Each size below is height/150 of a base value, with height capped at 150 and integer
            // division; height 75 gives title text 7, description text 6, padding 1dp top and 5dp
            // bottom, icon 50, logo 8dp with 3dp padding. Height 10 gives title size 0.
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (height > 150) {
                height = 150;
            }
            if (titleView != null) {
                titleView.setTextSize((14 * height) / 150);
            }
            if (descView != null) {
                descView.setTextSize((12 * height) / 150);
                int topPadding = (2 * height) / 150;
                int bottomPadding = (10 * height) / 150;
                descView.setPadding(0, DensityUtil.dpToPx(topPadding), 0, DensityUtil.dpToPx(bottomPadding));
            }
            if (iconView != null) {
                // Set directly as the icon's layout height in pixels, without dpToPx.
                int sizePx = (100 * height) / 150;
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, sizePx);
                params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                iconView.setLayoutParams(params);
            }

            if (logoContainer != null) {
                int padding = DensityUtil.dpToPx((6 * height) / 150);
                int logoSize = DensityUtil.dpToPx((16 * height) / 150);

                // The first child of logoContainer is taken as the logo; getChildAt returns null
                // for an empty container, which the check skips.
                ImageView logoView = (ImageView) logoContainer.getChildAt(0);
                if (logoView != null) {
                    logoView.setLayoutParams(new LinearLayout.LayoutParams(
                            logoSize, logoSize));
                }
                logoContainer.setPadding(
                        padding,
                        padding,
                        padding,
                        padding
                );
            }

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
