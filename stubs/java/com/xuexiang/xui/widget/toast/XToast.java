// Stand-in for XUI com.xuexiang.xui.widget.toast.XToast (not served): the shared toast settings.
package com.xuexiang.xui.widget.toast;

import android.view.Gravity;

public final class XToast {

    private XToast() {
    }

    public static final class Config {

        private static final Config sInstance = new Config();
        private int mGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        private Config() {
        }

        /**
         * get
         */
        public static Config j() {
            return sInstance;
        }

        /**
         * setGravity: where later toasts appear
         */
        public Config l(int gravity) {
            mGravity = gravity;
            return this;
        }

        public int getGravity() {
            return mGravity;
        }
    }
}
