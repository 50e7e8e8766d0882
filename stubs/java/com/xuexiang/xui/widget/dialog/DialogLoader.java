// Stand-in for XUI com.xuexiang.xui.widget.dialog.DialogLoader (not served): shows a confirm dialog with two buttons.
package com.xuexiang.xui.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public final class DialogLoader {

    private static final DialogLoader sInstance = new DialogLoader();

    private DialogLoader() {
    }

    /**
     * get
     */
    public static DialogLoader b() {
        return sInstance;
    }

    /**
     * showConfirmDialog
     */
    public Dialog a(Context context, String content, String positiveText, DialogInterface.OnClickListener positiveListener,
                    String negativeText, DialogInterface.OnClickListener negativeListener) {
        return new AlertDialog.Builder(context)
                .setMessage(content)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .show();
    }
}
