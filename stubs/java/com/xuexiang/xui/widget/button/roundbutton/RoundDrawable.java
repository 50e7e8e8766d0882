// Stand-in for XUI com.xuexiang.xui.widget.button.roundbutton.RoundDrawable (not served): rounded fill and border, a pill shape unless a radius is given.
package com.xuexiang.xui.widget.button.roundbutton;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.xuexiang.xui.R;

public class RoundDrawable extends GradientDrawable {

    private boolean mRadiusAdjustBounds = true;

    /**
     * fromAttributeSet: reads RoundButton's rb_* attributes
     */
    public static RoundDrawable a(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundButton);
        ColorStateList background = ta.getColorStateList(R.styleable.RoundButton_rb_backgroundColor);
        ColorStateList border = ta.getColorStateList(R.styleable.RoundButton_rb_borderColor);
        int borderWidth = ta.getDimensionPixelSize(R.styleable.RoundButton_rb_borderWidth,
                context.getResources().getDimensionPixelSize(R.dimen.default_rb_border_width));
        boolean adjustBounds = ta.getBoolean(R.styleable.RoundButton_rb_isRadiusAdjustBounds, true);
        int radius = ta.getDimensionPixelSize(R.styleable.RoundButton_rb_radius, 0);
        ta.recycle();

        RoundDrawable drawable = new RoundDrawable();
        drawable.c(background != null ? background : ColorStateList.valueOf(0xFFE0E0E0));
        drawable.e(borderWidth, border != null ? border : ColorStateList.valueOf(0xFFBDBDBD));
        if (radius > 0) {
            drawable.mRadiusAdjustBounds = false;
            drawable.setCornerRadius(radius);
        } else {
            drawable.mRadiusAdjustBounds = adjustBounds;
        }
        return drawable;
    }

    /**
     * setBgData: fill colours by state
     */
    public void c(ColorStateList colors) {
        setColor(colors);
    }

    /**
     * setStrokeData: border width and colours by state
     */
    public void e(int width, ColorStateList colors) {
        setStroke(width, colors);
    }

    @Override
    protected void onBoundsChange(Rect r) {
        super.onBoundsChange(r);
        if (mRadiusAdjustBounds) {
            setCornerRadius(Math.min(r.width(), r.height()) / 2f);
        }
    }
}
