// Stand-in for XUI com.xuexiang.xui.widget.shadow.ShadowTextView (not served): a plain TextView.
package com.xuexiang.xui.widget.shadow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ShadowTextView extends TextView {

    public ShadowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
