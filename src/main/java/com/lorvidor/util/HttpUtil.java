/*
 * Sends a JSON object as a POST body of the form data=<payload> and returns the raw response
 * bytes. It returns null on any exception or on a status other than 200 or 206. The payload is
 * either the JSON text or its AES-encrypted Base64 form, made with EncodeUtil's shared key and IV.
 * An optional byte range turns the call into a partial-content request, and post is postWithRange
 * with no range.
 */
package com.lorvidor.util;

import android.annotation.SuppressLint;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class HttpUtil {
    public static byte[] post(String url, Boolean isEncrypt, JSONObject data, int timeoutInMiile) {
        return postWithRange(url, isEncrypt, data, timeoutInMiile, 0, 0);
    }

    /**
     * A timeout of 0 becomes 3000 ms, which is used both for connecting and for each read.
     */
    public static byte[] postWithRange(
            String url, Boolean isEncrypt, JSONObject data, int timeoutInMiile, int start, int len) {
        try {
            URL mURL = new URL(url);

            HttpURLConnection connection = (HttpURLConnection) mURL.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");

            if (timeoutInMiile == 0) {
                timeoutInMiile = 3000;
            }
            connection.setConnectTimeout(timeoutInMiile);
            connection.setReadTimeout(timeoutInMiile);

            String rangeStr = null;
            // start 100, len 0 gives bytes=100-; start 100, len 50 gives bytes=100-149; start 0,
            // len 0 sends no Range header.
            if (start > 0 && len == 0)
                rangeStr = String.format("%d-", start);
            else if (len > 0)
                rangeStr = String.format("%d-%d", start, start + len - 1);
            if (rangeStr != null)
                connection.addRequestProperty("Range", "bytes=" + rangeStr);

            // The body is written and closed before getResponseCode, which then sends the request
            // and waits for the status.
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            if (isEncrypt) {
                out.writeBytes("data=" + EncodeUtil.encryptToBase64(EncodeUtil.aesKey, data.toString()));
            } else {
                out.writeBytes("data=" + data.toString());
            }
            out.flush();
            out.close();

            try {
                int code = connection.getResponseCode();
                // 206 is accepted for ranged replies; any other status falls through, disconnects
                // and returns null.
                if (code == 200 || code == 206) {
                    InputStream inputStream = connection.getInputStream();
                    try {
                        byte[] buf = new byte[1024];
                        int length;
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        // Reads until read returns 0 or -1 and collects the whole body in memory.
                        while ((length = inputStream.read(buf)) > 0) {
                            bos.write(buf, 0, length);
                        }
                        return bos.toByteArray();
                    } finally {
                        inputStream.close();
                    }
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
