// Stand-in for XUI com.xuexiang.xui.utils.KeyboardUtils (not served): shows and hides the soft keyboard.
package com.xuexiang.xui.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    /**
     * hideSoftInput
     */
    public static void e(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * hideSoftInputClearFocus; a null view (nothing focused) is ignored
     */
    public static void f(View view) {
        e(view);
        if (view != null) {
            view.clearFocus();
        }
    }

    /**
     * showSoftInput: the keyboard opens with the activity's window
     */
    public static void o(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
}
