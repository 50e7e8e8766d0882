// Stand-in for XUI com.xuexiang.xui.widget.button.SmoothCheckBox (not served): a plain CheckBox that can pulse when checked from code.
package com.xuexiang.xui.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class SmoothCheckBox extends CheckBox {

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChecked(boolean checked, boolean animate) {
        setChecked(checked);
        if (animate) {
            setScaleX(0.8f);
            setScaleY(0.8f);
            animate().scaleX(1f).scaleY(1f).setDuration(150).start();
        }
    }
}
