package com.lorvidor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 网络工具：MAC 地址、网络类型、服务器地址见 adsdk 的 NetworkUtil。
 */
public class NetworkUtil extends com.talvevik.adsdk.util.NetworkUtil {

    // getNetworkType 无网络时为负数
    public static boolean isConnected() {
        return getNetworkType() >= 0;
    }

    public static boolean isWifiConnected() {
        return getNetworkType() == ConnectivityManager.TYPE_WIFI;
    }

    // 本机在 wifi 中的 IPv4 地址，未连接 wifi 时返回 null
    public static String getLocalIpAddress() {
        WifiManager wifiManager = (WifiManager) StaticVarUtil.appContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        int ip = info == null ? 0 : info.getIpAddress();
        if (ip == 0) {
            return null;
        }
        // 低位字节在前
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >>> 24);
    }
}
