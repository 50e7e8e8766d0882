/*
 * Provides an image view with a public iconText string and a getter. The three constructors pass
 * straight through to AppCompatImageView, and nothing here sets iconText.
 */
package com.lorvidor.main.iconfont;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class XUIIconImageView extends AppCompatImageView {
    /**
     * Reads null until something outside this class assigns it.
     */
    public String iconText;

    public XUIIconImageView(Context context) {
        super(context);
    }

    public XUIIconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XUIIconImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getIconText() {
        return iconText;
    }
}
