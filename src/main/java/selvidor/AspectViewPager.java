package selvidor;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.viewpager.widget.ViewPager;

public final class AspectViewPager extends ViewPager {
    public final int mode;
    public final Bitmap bitmap;

    public AspectViewPager(Context context, int mo, Bitmap bitmap) {
        super(context);
        this.mode = mo;
        this.bitmap = bitmap;
    }

    /**
     * Mode 0 keeps the parent's specs, and mode 1 fixes the width and derives the height from the
     * bitmap. Any other mode fixes the height and derives the width. For example, mode 1 with
     * width 1080 and an 800x400 bitmap gives height 540, with integer truncation.
     */
    @Override
    public final void onMeasure(int width, int height) {
        if (this.mode == 0) {
            super.onMeasure(width, height);
        } else {
            int viewPagerWidth;
            int viewPagerHeight;
            if (this.mode == 1) {
                viewPagerWidth = MeasureSpec.getSize(width);
                viewPagerHeight = viewPagerWidth * this.bitmap.getHeight() / this.bitmap.getWidth();
            } else {
                viewPagerHeight = MeasureSpec.getSize(height);
                viewPagerWidth = viewPagerHeight * this.bitmap.getWidth() / this.bitmap.getHeight();
            }
            super.onMeasure(MeasureSpec.makeMeasureSpec(viewPagerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(viewPagerHeight, MeasureSpec.EXACTLY));
        }
    }

}
