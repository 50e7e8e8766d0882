/*
 * Builds a device identifier by joining the IMEI, the Android ID and a UUID derived from Build
 * fields with | separators, skipping blank parts. It returns the SHA-1 hex of the joined string.
 */
package com.lorvidor.main.util;

import android.annotation.SuppressLint;
import android.os.Build;

import com.lorvidor.util.AndroidUtil;
import com.lorvidor.util.EncodeUtil;
import com.lorvidor.util.StringUtil;

import java.util.UUID;

@SuppressLint("HardwareIds")
public class DeviceIdUtil {

    public static String getDeviceId() {
        StringBuilder deviceId = new StringBuilder();

        // The dashes are removed so the hashed input reads IMEI|AndroidId|uuid with only the
        // chosen separators.
        String uuid = getHardwareUuid().replace("-", "");
        String s = AndroidUtil.getImei();
        if (!StringUtil.isBlank(s)) {
            deviceId.append(s);
            deviceId.append("|");
        }
        s = AndroidUtil.getAndroidId();
        if (!StringUtil.isBlank(s)) {
            deviceId.append(s);
            deviceId.append("|");
        }
        if (!StringUtil.isBlank(uuid)) deviceId.append(uuid);

        if (deviceId.length() > 0) {
            try {
                s = EncodeUtil.sha1Hex(deviceId.toString());
                if (!StringUtil.isBlank(s)) return s;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached only when nothing was collected or hashing failed or gave a blank result; the
        // unhashed join, possibly empty, is returned.
        return deviceId.toString();
    }

    public static String getHardwareUuid() {

        String m_szDevIDShort = "100001" +
                Build.BOARD +
                Build.BRAND +
                Build.DEVICE +
                Build.HARDWARE +
                Build.ID +
                Build.MODEL +
                Build.PRODUCT +
                Build.SERIAL;

        // The high half comes from the hash of all concatenated Build fields and the low half from
        // the serial's hash alone; each int hash is sign-extended to a long.
        return new UUID(m_szDevIDShort.hashCode(), Build.SERIAL.hashCode()).toString();
    }

}
