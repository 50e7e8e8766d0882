// Stand-in for XUtil's resource.ResourceUtils (com.xuexiang.xutil, not served): the app's assets and their text.
package com.xuexiang.xutil.resource;

import android.content.res.AssetManager;

import com.xuexiang.xutil.XUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class ResourceUtils {

    private ResourceUtils() {
    }

    /**
     * getAssets
     */
    public static AssetManager a() {
        return XUtil.getContext().getAssets();
    }

    /**
     * Reads an asset file as UTF-8 text; "" when it can't be read.
     */
    public static String d(String fileName) {
        try (InputStream in = a().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
