package com.lorvidor.util;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

/**
 * zlib 压缩（带 zlib 头的 deflate 数据）
 */
public abstract class ZLibUtil extends com.talvevik.adsdk.util.ZLibUtil {

    public static byte[] compress(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, data.length / 2));
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            out.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        return out.toByteArray();
    }
}
