/*
 * Static helpers that turn strings and bytes into forms for transport: AES-CBC encryption with
 * zero padding, returned raw or as Base64; compression through ZLibUtil.compress followed by
 * flipping every bit; and MD5 or SHA-1 digests written as uppercase hex. Encryption runs
 * encryptToBase64 → encryptToBytes → aesEncrypt, which reads the shared static IV. Digests run
 * md5Hex or sha1Hex → digestHex → digestBytesHex → toHex → appendHex. Failures are printed and
 * come back as null rather than being thrown.
 */
package com.lorvidor.util;

import android.os.Build;
import android.util.Base64;

import androidx.annotation.RequiresApi;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncodeUtil {
    /**
     * Shared key that HttpUtil uses when it encrypts request bodies; its byte length must be 16,
     * 24 or 32, or aesEncrypt returns null.
     */
    public static String aesKey = "YOUR_AES_KEY_16B";
    /**
     * IV for every aesEncrypt call; its bytes must fill exactly one 16-byte AES block, or
     * cipher.init throws and null is returned.
     */
    public static String aesIv = "1234567812345678";

    /**
     * Returns null when encryption fails; Base64.DEFAULT output includes line breaks and a
     * trailing newline.
     */
    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    public static String encryptToBase64(String key, String message) {
        byte[] encrypted = encryptToBytes(key, message);
        if (encrypted == null) {
            return null;
        }
        return android.util.Base64.encodeToString(encrypted, android.util.Base64.DEFAULT);
    }

    public static byte[] encryptToBytes(String key, String message) {
        // Encodes with the platform default charset, unlike digestHex, which always uses UTF-8.
        byte[] dataBytes = message.getBytes();
        return aesEncrypt(key, dataBytes);
    }

    /**
     * NoPadding only accepts input that is a whole number of blocks, which is why the data is
     * padded by hand below.
     */
    public static byte[] aesEncrypt(String key, byte[] dataBytes) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            int blockSize = cipher.getBlockSize();
            int length = dataBytes.length;
            // zero-pad the data up to a whole number of blocks
            int mod = length % blockSize;
            if (mod != 0)
                length += blockSize - (length % blockSize);
            byte[] newDataBytes = new byte[length];
            // The new array starts zero-filled, so the bytes after the copied data are the zero
            // padding.
            System.arraycopy(dataBytes, 0, newDataBytes, 0, dataBytes.length);
            // Any exception from here on, such as a key of the wrong length, is caught below and
            // becomes a null result.
            Key signingKey = new SecretKeySpec(key.getBytes(), "AES");
            cipher.init(Cipher.ENCRYPT_MODE, signingKey, new IvParameterSpec(aesIv.getBytes()));
            byte[] encryptData = cipher.doFinal(newDataBytes);
            return encryptData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Appends two uppercase hex digits, high nibble first; the & 0xF masks drop the sign extension
     * of negative bytes, so byte -1 (0xFF) gives "FF" and 0x3A gives "3A".
     */
    public static void appendHex(StringBuilder stringBuilder, byte b) {
        String str = "0123456789ABCDEF";
        stringBuilder.append(str.charAt((b >> 4) & 0xF));
        stringBuilder.append(str.charAt(b & 0xF));
    }

    public static byte[] compressStringBytes(String string) {
        byte[] data = string.getBytes();
        return compressBytes(data);
    }

    /**
     * Returns null when compression fails; otherwise the compressed array is changed in place and
     * returned.
     */
    public static byte[] compressBytes(byte[] data) {
        byte[] resultBytes = ZLibUtil.compress(data);
        if (resultBytes == null)
            return null;
        // invert every byte of the compressed data
        for (int i = 0; i < resultBytes.length; ++i) {
            // On the signed value, 255 - b equals ~b modulo 256: 0x10 becomes 0xEF, and 0xFF (-1)
            // gives 256, which the cast turns into 0x00.
            resultBytes[i] = (byte) ((int)255 - (int) resultBytes[i]);
        }
        return resultBytes;
    }

    public static String sha1Hex(String data) {
        return digestHex(data, "SHA1");
    }
    public static String md5Hex(String data) {
        return digestHex(data, "MD5");
    }
    /**
     * Always hashes the UTF-8 bytes, so equal strings give equal digests on any platform.
     */
    public static String digestHex(String data, String type) {
        return digestBytesHex(data.getBytes(StandardCharsets.UTF_8), type);
    }

    /**
     * Returns null for an algorithm name MessageDigest doesn't know; otherwise uppercase hex twice
     * the digest length, for example 32 characters for MD5.
     */
    public static String digestBytesHex(byte[] bytes, String type) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance(type);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        byte[] digest = messageDigest.digest(bytes);
        return toHex(digest);
    }

    /**
     * Null input gives an empty string, not null, so callers can't tell null apart from an empty
     * array.
     */
    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        int n = bytes.length;
        StringBuilder stringBuilder = new StringBuilder(n * 2);
        for (int i = 0; i < n; i++) {
            appendHex(stringBuilder, bytes[i]);
        }
        return stringBuilder.toString();
    }
}
