/*
 * Encrypts text or bytes with AES in CBC mode and renders the results as Base64 or uppercase hex.
 * Because the cipher is asked for no padding, input is first zero-filled to a whole block.
 * encryptToBase64 calls encrypt, which converts the string and calls encryptBytes. Every failure
 * inside encryptBytes comes back as a null return, not an exception.
 */
package com.talvevik.adsdk.util;

import android.os.Build;
import android.util.Base64;

import androidx.annotation.RequiresApi;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncodeUtil {
    public static String secretKey = "YOUR_AES_KEY_16B"; //密钥，长度为16、24或32
    public static String iv = "1234567812345678"; //16字节长度 CBC/CFB/OFB模式中需要偏移值的

    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    public static String encryptToBase64(String encKey, String str) {
        byte[] keyBytes = encrypt(encKey, str);
        if (keyBytes == null) {
            return null;
        }
        // Base64.DEFAULT breaks lines every 76 characters and ends with a newline, so callers
        // comparing or embedding the result may need to trim it.
        String keyStr = Base64.encodeToString(keyBytes, Base64.DEFAULT);
        return keyStr;
    }

    //加密
    public static byte[] encrypt(String encKey, String str) {
        // Uses the platform default charset; a null str throws here, because the conversion
        // happens before the try in encryptBytes.
        return encryptBytes(encKey, str.getBytes());
    }

    public static byte[] encryptBytes(String encKey, byte[] src) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            // 获取加密块的大小
            int blockSize = cipher.getBlockSize();
            // 判断是否需要填充
            if (src.length % blockSize != 0) {
                // Rounds the length up to the next multiple of the block size with zero bytes:
                // with AES's 16-byte blocks, 20 bytes become 32, while 32 stay 32 and are not
                // copied.
                byte[] dataBytes = new byte[src.length + (blockSize - src.length % blockSize)];
                System.arraycopy(src, 0, dataBytes, 0, src.length);
                src = dataBytes;
            }
            // The key bytes must be 16, 24 or 32 long and the shared iv 16 long; otherwise init
            // throws and the method returns null.
            SecretKeySpec key = new SecretKeySpec(encKey.getBytes(), "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, key, ivParameterSpec);
            return cipher.doFinal(src);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void appendHexByte(StringBuilder sb, byte data) {
        String hexString="0123456789ABCDEF";
        // The mask after the shift drops sign extension, so byte -1 (0xFF) yields 'F','F' and 0x3A
        // yields '3','A'.
        sb.append(hexString.charAt((data>>4)&0xF));
        sb.append(hexString.charAt((data)&0xF));
    }
    public static String toHexString(byte[] data)
    {
        if(data==null) return "";
        StringBuilder sb=new StringBuilder(data.length*2);
        for(int i=0;i<data.length;i++)
            appendHexByte(sb, data[i]);
        return sb.toString();
    }
}
