package selvidor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.talvevik.adsdk.XCNativeAd;
import com.talvevik.adsdk.util.StaticVarUtil;

import java.io.File;

/**
 * One ImageView per ad image, decoded from the cached file each time a page is instantiated.
 * Destroyed pages are removed from the container.
 */
public final class ImagePagerAdapter extends PagerAdapter {
    public final BaseAdView.AdContainer owner;

    public ImagePagerAdapter(BaseAdView.AdContainer adContainer) {
        this.owner = adContainer;
    }

    @Override
    public final void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View)object);
    }

    @Override
    public final int getCount() {
        // The auto-advance handler in BaseAdView also uses this count as its wrap-around modulus.
        return this.owner.baseAdView.ad.images.size();
    }

    @NonNull
    @Override
    public final Object instantiateItem(@NonNull ViewGroup container, int position) {
        XCNativeAd.XCImage imgObj = this.owner.baseAdView.ad.images.get(position);
        ImageView imageView = new ImageView(StaticVarUtil.appContext);
        File bmpFile = this.owner.baseAdView.ad.getImageFile(imgObj);
        Bitmap bitmap = BitmapFactory.decodeFile(bmpFile.getAbsolutePath());
        imageView.setImageBitmap(bitmap);
        imageView.setOnClickListener(this.owner.clickListener);
        // FIT_XY stretches to fill the page, which the pager already sizes to the first image's
        // aspect.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public final boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page is keyed by its own view.
        return view == object;
    }
}
