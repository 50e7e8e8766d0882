package com.lorvidor.main.util;

import com.lorvidor.util.FileUtil;
import com.lorvidor.util.StaticVarUtil;

import java.io.File;

public class Installation {

    public static String cachedId = null;

    /**
     * Returns the id stored in the INSTALLATION file of the app's files directory,
     * creating that file from the device id on first use.
     * @return A unique ID for the device
     */
    public synchronized static String getInstallationId() {
        if (cachedId != null) return cachedId;

        File installation = new File(StaticVarUtil.appContext.getFilesDir(), "INSTALLATION");
        try {
            if (!installation.exists()) {
                String s = DeviceIdUtil.getDeviceId();
                FileUtil.writeText(installation, s);
            }

            cachedId = FileUtil.readFileAsString(installation);

            return cachedId;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
