/*
 * Derives a per-request access key by hashing, with SHA-256, a query-style string of phone, a
 * fixed password constant, a timestamp and a version. The digest is returned as lowercase hex.
 */
package com.lorvelia.housekeeper.base.api.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class PhoneEncryptUtils {

    private static final String    MD5_KEY = "YOUR_ACCESS_KEY_PASSWORD";

    private static final String VERSION = "1.0";


    public static String encryptPhone(String phone,String timestamp){
        // Field order and names are part of the hashed text, so changing either changes the key.
        // For example, phone 138 and timestamp 1700 hash
        // "Phone=138&Password=...&Timestamp=1700&Version=1.0".
        String accessKey=encrypt("Phone="+phone + "&Password=" + MD5_KEY + "&Timestamp="+timestamp + "&Version=" + VERSION);
        return accessKey;
    }

    private static String encrypt(String plainText) {
        String encryptStr = "";
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(plainText.getBytes(StandardCharsets.UTF_8));
            byte[] res = md.digest();
            // SHA-256 yields 32 bytes, so the result is 64 hex characters; if hashing throws, an
            // empty string is returned.
            encryptStr = byte2Hex(res);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptStr;
    }

    //转16进制字符串
    private static String byte2Hex(byte[] b) {
        //一个字节的数，转成16进制字符串
        StringBuilder sb = new StringBuilder();
        String tmp = "";
        for (int n = 0; n < b.length; n++) {
            // 整数转成十六进制表示
            tmp = Integer.toHexString(b[n] & 0XFF);
            // Masking with 0xFF makes the byte unsigned, and a single digit such as "a" for 10 is
            // padded to "0a", so every byte takes exactly two characters.
            if (tmp.length() == 1) {
                sb.append("0");
            }
            sb.append(tmp);
        }
        return sb.toString();
    }

    public static void main(String[] args) {
    }
}
