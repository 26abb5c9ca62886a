package com.example.webcachelib.utils;

/**
 * Description: Encryption and Decryption utils used to default
 */
public class EnDecryptionUtils {

    private static final String PASSWORD = "12344321";

    public static String decode(String value) {
        return value;
    }

    public static String encode(String value) {
        return value;
    }
}
