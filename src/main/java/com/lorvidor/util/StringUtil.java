package com.lorvidor.util;

/**
 * 字符串工具：isEmpty、hash、toFileName、join 见 adsdk 的 StringUtil。
 */
public class StringUtil extends com.talvevik.adsdk.util.StringUtil {

    // null、空串或只有空白字符
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }
}
