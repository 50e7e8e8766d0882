package com.lorvidor.cleaneveryday.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Bold text with a soft shadow, for the big size figures in the scan heads.
 */
public class SGTextView extends TextView {
    public SGTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getTypeface(), Typeface.BOLD);
        setShadowLayer(4f, 0f, 2f, 0x40000000);
    }
}
