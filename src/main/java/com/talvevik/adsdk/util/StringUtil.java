package com.talvevik.adsdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    // MD5 十六进制串：用作请求签名和媒体缓存文件名
    public static String hash(String str) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return EncodeUtil.toHexString(md5.digest(str.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // 由url生成文件名：取路径最后一段（去掉参数），只留字母数字和._-，取不到时用url的hash
    public static String toFileName(String url) {
        String name = url.split("[?#]", 2)[0];
        name = name.substring(name.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        return isEmpty(name) ? hash(url) : name;
    }

    public static String join(String separator, ArrayList<String> items) {
        return String.join(separator, items);
    }
}
