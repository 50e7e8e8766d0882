// Stand-in for XUI com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText (not served): a plain EditText.
package com.xuexiang.xui.widget.edittext.materialedittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class MaterialEditText extends EditText {

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
