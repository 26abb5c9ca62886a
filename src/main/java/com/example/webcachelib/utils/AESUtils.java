/*
 * Encrypts and decrypts with AES in CBC mode with PKCS5 padding, using the password bytes directly
 * as the key and one constant IV for every call. The String methods convert text to UTF-8 and pass
 * it through the byte methods to cipherOperation. Encryption then Base64-encodes the ciphertext,
 * and decryption reverses those steps, so aesDecryptString with the same password undoes
 * aesEncryptString.
 */
package com.example.webcachelib.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Description: To handle aes encryption and decryption
 */
public class AESUtils {

    /**
     * Its 16 ASCII characters give 16 UTF-8 bytes, the AES block size CBC requires for an IV; any
     * other length makes cipher init fail.
     */
    private final static String IV_STRING = "16-Bytes--String";
    private final static String CHARSET = "UTF-8";

    public static String aesEncryptString(String content, String password) throws InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException, UnsupportedEncodingException {
        byte[] b = aesEncryptBytes(content.getBytes(CHARSET), password.getBytes(CHARSET));
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    public static String aesDecryptString(String content, String password) throws InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException, UnsupportedEncodingException {
        // Uses the same DEFAULT flag as aesEncryptString, so strings produced there decode here.
        byte[] b = Base64.decode(content, Base64.DEFAULT);
        byte[] bytes = aesDecryptBytes(b, password.getBytes(CHARSET));
        return new String(bytes, CHARSET);
    }

    public static byte[] aesEncryptBytes(byte[] contentBytes, byte[] passwordBytes) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException, UnsupportedEncodingException {
        return cipherOperation(contentBytes, passwordBytes, Cipher.ENCRYPT_MODE);
    }

    public static byte[] aesDecryptBytes(byte[] contentBytes, byte[] passwordBytes) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException, UnsupportedEncodingException {
        return cipherOperation(contentBytes, passwordBytes, Cipher.DECRYPT_MODE);
    }

    private static byte[] cipherOperation(byte[] contentBytes, byte[] keyBytes, int mode) throws UnsupportedEncodingException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {
        // There is no key derivation, so the password must encode to 16, 24 or 32 bytes or init
        // throws InvalidKeyException; a 16-character ASCII password gives a 128-bit key.
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        byte[] initParam = IV_STRING.getBytes(CHARSET);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(initParam);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, key, ivParameterSpec);
        // Decrypting with a wrong key or altered data usually fails the padding check and throws
        // BadPaddingException.
        return cipher.doFinal(contentBytes);
    }
}
