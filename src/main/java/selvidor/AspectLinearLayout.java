package selvidor;

import android.graphics.Bitmap;
import android.widget.LinearLayout;

public final class AspectLinearLayout extends LinearLayout {
    public BaseAdView.AdContainer container;
    public Bitmap bitmap;

    @Override
    public final void onMeasure(int width, int height) {
        int viewPagerWidth = MeasureSpec.getSize(width);
        // Height is width times the bitmap aspect, divided by the image count. For example, width
        // 1080, a 600x400 bitmap and 3 images give 1080*400/600/3 = 240. Integer division
        // truncates each step; bitmap and container must be set before measuring.
        int viewPagerHeight = viewPagerWidth * this.bitmap.getHeight() / this.bitmap.getWidth() / container.baseAdView.ad.images.size();
        super.onMeasure(MeasureSpec.makeMeasureSpec(viewPagerWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(viewPagerHeight, MeasureSpec.EXACTLY));
    }

    protected AspectLinearLayout() {
        super(null);
    }
}
