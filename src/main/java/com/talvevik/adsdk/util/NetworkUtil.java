/*
 * Looks up the device's Wi-Fi MAC address, reports the active network's type, and rewrites request
 * URLs to point at an override server. getMacAddress prefers the address WifiManager reports and
 * falls back to reading the wlan0 interface directly. It returns an empty string when neither
 * source yields an address. getNetworkType also records the mobile subtype into MelonUtil's shared
 * fields.
 */
package com.talvevik.adsdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

public class NetworkUtil {

    /**
     * Get the MAC address of the current Wifi connection
     *
     * @param wifiManager WifiManager object
     * @return the MAC address, or null if unavailable
     */
    @SuppressLint("HardwareIds")
    public static String getWifiMacAddress(WifiManager wifiManager) {
        String macAddress = null;
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return null;
        }
        macAddress = wifiInfo.getMacAddress();
        if (macAddress == null || macAddress.length() == 0) {
            return null;
        }
        return macAddress;
    }

    //先取 wifi 的 MAC，取不到再读 wlan0 网卡
    public static String getMacAddress() {
        String wlanMac = "";
        WifiManager wifiManager = (WifiManager) StaticVarUtil.appContext.getSystemService(Context.WIFI_SERVICE);
        String wifiMac = getWifiMacAddress(wifiManager);
        // This fixed value is treated as no address, so the lookup falls through to the interface.
        if (wifiMac != null && !wifiMac.equalsIgnoreCase("02:00:00:00:00:00")) {
            return wifiMac;
        }

        wlanMac = getWlanMacAddress();
        if (wlanMac == null) { //意思是实在查不到
            wlanMac = "";
        }
        return wlanMac;
    }

    public static String getWlanMacAddress() {
        return getInterfaceMacAddress("wlan0");
    }

    public static String getInterfaceMacAddress(String interfaceName) //获取指定网卡的 mac，以冒号分隔
    {
        Enumeration<NetworkInterface> interfaces = null;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            e.printStackTrace();
        }

        // A failed enumeration leaves interfaces null and ends in null; an error on one interface
        // skips only that interface.
        while (interfaces != null && interfaces.hasMoreElements()) {
            NetworkInterface n = interfaces.nextElement();

            try {
                if (n.getName().equalsIgnoreCase(interfaceName)) {
                    byte[] saMac = n.getHardwareAddress();
                    if (saMac == null) { //意思是实在查不到
                        return null;
                    }

                    ArrayList<String> saMacTrimed = new ArrayList<>();
                    for (byte b : saMac) {
                        //将每个字节转为 %02X 的字符串
                        String st = String.format("%02X", b);
                        saMacTrimed.add(st);
                    }

                    String wi = StringUtil.join(":", saMacTrimed);
                    return wi;
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Negative codes report failures (-1 no service, -2 no active network, -3 not connected), so
     * they don't collide with the non-negative ConnectivityManager type constants returned
     * otherwise.
     */
    public static int getNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager)StaticVarUtil.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return -1;
        }
        NetworkInfo nwi = connectivityManager.getActiveNetworkInfo();
        if (nwi == null) {
            return -2;
        }
        if (!nwi.isAvailable() || !nwi.isConnected()) {
            return -3;
        }
        int ty = nwi.getType();
        if (ty == ConnectivityManager.TYPE_MOBILE) {
            // Side effect: a mobile connection overwrites the subtype fields; other types leave
            // their last values.
            MelonUtil.networkSubtype = nwi.getSubtype();
            MelonUtil.networkSubtypeName = nwi.getSubtypeName();
        }
        return ty;
    }

    /**
     * 服务器地址设置：系统属性 lorvidor.server（如 http://127.0.0.1:8080）设置时，
     * 用它替换 url 的 scheme://host[:port]，保留路径和参数；未设置时原样返回。
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("lorvidor.server");
        if (server == null || server.length() == 0 || url == null) {
            return url;
        }
        int start = url.indexOf("://");
        if (start < 0) {
            return url;
        }
        int end = start + 3;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        // Dropping one trailing slash avoids a doubled slash before the kept path; a url with no
        // path yields the server alone.
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + url.substring(end);
    }
}
