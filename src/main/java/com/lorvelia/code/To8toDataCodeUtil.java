/*
 * Encrypts and decrypts strings with RSA (ECB, PKCS#1 padding) and Base64. encode cuts the text
 * into 39-character pieces, encrypts each with the chosen key, Base64-encodes each ciphertext,
 * writes the array as JSON and Base64-encodes that JSON; decode runs the same steps backwards and
 * joins the pieces. encodeNoSplit instead encrypts the whole text as one RSA block and returns a
 * single Base64 ciphertext. The three public methods fix the key type, catch every exception,
 * print it and return an empty string.
 */
package com.lorvelia.code;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import com.alibaba.fastjson.JSONObject;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

/**
 * rsa+base64加密解密
 *
 * @ClassName To8toDataCodeUtil
 **/

public class To8toDataCodeUtil {
    /**
     * 加密算法RSA
     */
    public static final String KEY_ALGORITHM = "RSA";
    /**
     * 加密算法RAS/ECB/PKCS1Padding
     */
    public static final String RAS_ALGORITHM = "RSA/ECB/PKCS1Padding";
    /**
     * These select the key field in encode, decode and encodeNoSplit, and the cipher path in
     * rsaEncode and rsaDecode; any value other than PUBLIC_ takes the private path.
     */
    public static final int PRIVATE_ = 1;
    public static final int PUBLIC_ = 0;

    /**
     * One codec pair shared by every call in this class.
     */
    private static BASE64Decoder base64decoder = new BASE64Decoder();
    private static BASE64Encoder base64encoder = new BASE64Encoder();
    /**
     * Base64 of an X.509-encoded public key; each cipher call decodes and parses it again.
     */
    private static String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDgvxMorfTl9Rmq0e9tto4qF8JWHFKaWR96ZDM/OCBluOhifKzCQhYgdID9z9rNhWHKLHwGMqGJFjH/57AK84ThadfudlUFATnk46Fwr5vmclTI5HNLSXh/rwGey3kHXavqIaPdn8sEI+kwCh+poVExYl8O7DmOpeE7McmG0iGLOQIDAQAB";
    private static String privateKey = "";

    private To8toDataCodeUtil() {
    }

    /**
     * 解密
     */
    private static byte[] decryptBASE64(String data) throws Exception {
        return base64decoder.decodeBuffer(data);
    }

    /**
     * 加密
     */
    private static String encryptBASE64(byte[] data) throws Exception {
        return base64encoder.encodeBuffer(data);
    }

    /**
     * 私钥解密
     *
     * @param encryptedData 已加密数据
     * @param privateKey    私钥(BASE64编码)
     */
    private static byte[] decryptByPrivateKey(byte[] encryptedData, String privateKey) throws Exception {
        // The key is rebuilt from Base64 PKCS#8 bytes on every call; nothing is cached.
        byte[] keyBytes = decryptBASE64(privateKey);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PrivateKey privateK = keyFactory.generatePrivate(pkcs8KeySpec);
        Cipher cipher = Cipher.getInstance(RAS_ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, privateK);
        // With PKCS#1 v1.5 padding one block holds at most the modulus length in bytes minus 11,
        // so longer input throws here; encode encrypts piece by piece so each call gets a short
        // input.
        return cipher.doFinal(encryptedData);
    }

    /**
     * 公钥解密
     *
     * @param encryptedData 已加密数据
     * @param publicKey     公钥(BASE64编码)
     */
    private static byte[] decryptByPublicKey(byte[] encryptedData, String publicKey) throws Exception {
        byte[] keyBytes = decryptBASE64(publicKey);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PublicKey publicK = keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance(RAS_ALGORITHM);
        // Decrypting with the public key reverses encryptByPrivateKey, not encryptByPublicKey.
        cipher.init(Cipher.DECRYPT_MODE, publicK);
        return cipher.doFinal(encryptedData);
    }

    /**
     * 公钥加密
     */
    private static byte[] encryptByPublicKey(byte[] data, String publicKey) throws Exception {
        byte[] keyBytes = decryptBASE64(publicKey);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PublicKey publicK = keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance(RAS_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, publicK);
        return cipher.doFinal(data);
    }

    /**
     * 私钥加密
     */
    private static byte[] encryptByPrivateKey(byte[] data, String privateKey) throws Exception {
        byte[] keyBytes = decryptBASE64(privateKey);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PrivateKey privateK = keyFactory.generatePrivate(pkcs8KeySpec);
        Cipher cipher = Cipher.getInstance(RAS_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, privateK);
        return cipher.doFinal(data);
    }

    /**
     * Any type other than PUBLIC_ encrypts with the private key, so the key string must be Base64
     * PKCS#8 for that path and Base64 X.509 for the public one.
     */
    private static byte[] rsaEncode(String data, String key, int type) throws Exception {
        byte[] result;
        // getBytes here and new String in rsaDecode both use the platform default charset, so both
        // ends must share it.
        byte[] dataBytes = data.getBytes();
        if (type == PUBLIC_) {
            result = encryptByPublicKey(dataBytes, key);
        } else {
            result = encryptByPrivateKey(dataBytes, key);
        }
        return result;
    }

    private static String rsaDecode(byte[] dataBytes, String key, int type) throws Exception {
        String result;
        if (type == PUBLIC_) {
            result = new String(decryptByPublicKey(dataBytes, key));
        } else {
            result = new String(decryptByPrivateKey(dataBytes, key));
        }
        return result;
    }

    private static String strArrToString(String[] strArray) {
        // Joins the decrypted pieces in order with no separator, giving back the original text.
        StringBuffer returnStr = new StringBuffer();
        for (int i = 0; i < strArray.length; i++) {
            returnStr.append(strArray[i]);
        }
        return returnStr.toString();
    }

    /**
     * Cuts data into pieces of at most count chars, never splitting a surrogate pair. For example,
     * 100 chars with count 39 give pieces of 39, 39 and 22. Null gives null, and an empty string
     * gives an empty array. count must be positive.
     */
    private static String[] splitString(String data, int count) {
        String[] returnT = null;
        if (data != null) {
            List<String> pieces = new ArrayList<String>();
            int start = 0;
            while (start < data.length()) {
                int end = Math.min(start + count, data.length());
                if (end < data.length() && end - start > 1
                        && Character.isHighSurrogate(data.charAt(end - 1))) {
                    end--;
                }
                pieces.add(data.substring(start, end));
                start = end;
            }
            returnT = pieces.toArray(new String[0]);
        }
        return returnT;
    }

    private static String encode(String data, int type) throws Exception {
        String key = type == PUBLIC_ ? publicKey : privateKey;
        if (key == null) {
            throw new Exception("please set key!");
        }
        String returnStr = "";
        // Pieces are counted in chars, not bytes, so a piece of multibyte characters puts more
        // bytes into one RSA block than its length suggests. For example, 100 chars become 3
        // pieces, 3 ciphertexts and a 3-element JSON array.
        final int PLAIN_LENGTH = 39; // 加密明文的长度
        String[] strArr = splitString(data, PLAIN_LENGTH);
        // Null data gives a null array and the empty result; empty data gives an empty JSON array,
        // which is still Base64-encoded.
        if (strArr != null) {
            for (int i = 0; i < strArr.length; i++) {
                byte[] dataBytes = rsaEncode(strArr[i].toString(), key, type);
                strArr[i] = encryptBASE64(dataBytes);
            }
            String strObj = JSONObject.toJSONString(strArr);
            // getBytes uses the default charset, and decode reads the JSON back with new String
            // using the same default.
            returnStr = encryptBASE64(strObj.getBytes());
        }
        return returnStr;
    }

    private static String decode(String data, int type) throws Exception {
        String key = type == PUBLIC_ ? publicKey : privateKey;
        if (key == null) {
            throw new Exception("please set key!");
        }
        // Reverses encode: outer Base64, then the JSON array, then for each piece Base64 and RSA
        // decryption; the plaintext pieces are then joined.
        String strObj = new String(decryptBASE64(data));
        String[] strArr = JSONObject.parseObject(strObj, String[].class);
        if (strArr != null) {
            for (int i = 0; i < strArr.length; i++) {
                byte[] dataBytes = decryptBASE64(strArr[i].toString());
                strArr[i] = rsaDecode(dataBytes, key, type);
            }
        }
        return strArrToString(strArr);
    }

    /**
     * Encrypts with the built-in public key; on any failure it prints the stack trace and returns
     * an empty string.
     */
    public static String encodeByPublic(String data) {
        try {
            return encode(data, PUBLIC_);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads only the JSON-array format that encode produces.
     */
    public static String decodeByPrivate(String data) {
        try {
            return decode(data, PRIVATE_);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Output is one Base64 ciphertext with no JSON wrapping, so decodeByPrivate cannot read it;
     * the whole text must fit in one RSA block.
     */
    public static String encodeByPublicNoSplit(String data) {
        try {
            return encodeNoSplit(data,  PUBLIC_);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String encodeNoSplit(String data, int type) throws Exception {
        String key = type == PUBLIC_ ? publicKey : privateKey;
        if (key == null) {
            throw new Exception("please set key!");
        }
        String returnStr = "";
        // The whole string goes into one cipher call, so input longer than one block makes doFinal
        // throw and the public wrapper return an empty string.
        byte[] dataBytes = rsaEncode(data, key, type);
        returnStr = encryptBASE64(dataBytes);
        return returnStr;
    }
}
