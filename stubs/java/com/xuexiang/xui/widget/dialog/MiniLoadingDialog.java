// Stand-in for XUI com.xuexiang.xui.widget.dialog.MiniLoadingDialog (not served): small dialog with a spinning progress indicator.
package com.xuexiang.xui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.xuexiang.xui.utils.DensityUtils;

public class MiniLoadingDialog extends Dialog {

    public MiniLoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = DensityUtils.b(context, 16);
        FrameLayout root = new FrameLayout(context);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(0xCC000000);
        root.addView(new ProgressBar(context));
        setContentView(root);
        setCanceledOnTouchOutside(false);
    }
}
