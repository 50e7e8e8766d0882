package com.lorvidor.main.utils;

import com.xuexiang.xutil.tip.ToastUtils;

/**
 * 提示
 */
public class XToastUtils {

    public static void toast(String message) {
        ToastUtils.toast(message);
    }

    public static void showSuccessToast(String message) {
        ToastUtils.toast(message);
    }
}
