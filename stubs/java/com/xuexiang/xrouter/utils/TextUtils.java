// Stand-in for XRouter's utils.TextUtils (com.xuexiang.xrouter, not served): the isEmpty check.
package com.xuexiang.xrouter.utils;

public final class TextUtils {

    private TextUtils() {
    }

    /**
     * isEmpty: null or of length 0.
     */
    public static boolean b(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }
}
