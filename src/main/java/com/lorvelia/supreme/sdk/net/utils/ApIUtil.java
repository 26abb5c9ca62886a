/*
 * Encodes a string into a randomized, key-shifted form. encrypt Base64-encodes the input into a
 * 64-symbol alphabet and shifts each symbol by a key. The key comes from a fixed seed, three
 * random characters and a salt. Those three characters are then spliced back into the output. hash
 * chains md5 and toHex to produce the lowercase hex MD5 digests used to build the key.
 */
package com.lorvelia.supreme.sdk.net.utils;

import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.security.SecureRandom;

public class ApIUtil {
    /**
     * 参数加密
     *
     * @param input 要加密的字符串
     * @return 加密后的字符串
     */
    public static String encrypt(String input) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_.";
        int seedSum = 0;
        SecureRandom random = new SecureRandom();
        // Each index falls in 0..63, so the trailing '.' at alphabet index 64 is never drawn as a
        // random character.
        int first = random.nextInt(64);
        int second = random.nextInt(64);
        int third = random.nextInt(64);
        String firstChar = String.valueOf(alphabet.charAt(first));
        String secondChar = String.valueOf(alphabet.charAt(second));
        String thirdChar = String.valueOf(alphabet.charAt(third));
        int randomSum = first + second + third;
        int index;
        int position;
        // Sums the char codes of the seed; seedSum % 8 later sets the key length, and seedSum
        // places the first random character.
        for (index = 0; "SEED_PLACEHOLDER".length() > index; ++index) {
            position = "SEED_PLACEHOLDER".charAt(index);
            seedSum += position;
        }

        // Key derived from the seed, the three random characters and the salt
        String key = "SEED_PLACEHOLDER";
        key = hash(key + firstChar);
        key += secondChar;
        key += "SALT_PLACEHOLDER";
        key = hash(key);
        key += thirdChar;
        key = hash(key);
        // Both offsets fall in 0..7, so the key is 16 to 23 hex characters long, and its end, at
        // most 7+7+16=30, stays inside the 32-digit hash.
        position = randomSum % 8;
        index = seedSum % 8;
        key = key.substring(position, index + position + 16);
        input = Base64.encodeToString(input.getBytes(), Base64.NO_WRAP);
        // Maps the Base64 symbols + / = to - _ . so every input character is found in alphabet;
        // '.' gets index 64.
        input = input.replaceAll("\\+", "-");
        input = input.replaceAll("\\/", "_");
        input = input.replaceAll("\\=", ".");
        int length = input.length();
        index = 0;
        position = 0;

        String result;
        for (result = ""; position < length; ++position) {
            // Restarts the key when the input is longer than it.
            if (index == key.length()) {
                index = 0;
            }

            String current = String.valueOf(input.charAt(position));
            int shift = alphabet.indexOf(current);
            shift += randomSum;
            int value = key.charAt(index);
            // For example, key char '3' (code 51), input 'B' (index 1) and randomSum 10 give 62 %
            // 64 = 62, encoded as '-'.
            value += shift;
            value %= 64;
            System.out.println(value);
            String encoded = String.valueOf(alphabet.charAt(value));
            result += encoded;
            ++index;
        }

        // The three random characters are inserted at positions based on the original length
        int resultLength = result.length();
        // Each modulus grows by one because each splice lengthens result; for example,
        // resultLength 10 and second 25 insert at 25 % 11 = 3.
        int insertAt = second % (resultLength + 1);
        result = result.substring(0, insertAt) + thirdChar + result.substring(insertAt, result.length());
        insertAt = first % (resultLength + 2);
        result = result.substring(0, insertAt) + secondChar + result.substring(insertAt, result.length());
        insertAt = seedSum % (resultLength + 3);
        result = result.substring(0, insertAt) + firstChar + result.substring(insertAt, result.length());
        return result;
    }

    /**
     * Returns the 16-byte MD5 digest of the UTF-8 bytes of text, or null if the digest cannot be
     * computed.
     */
    private static byte[] md5(String text) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(text.getBytes("UTF-8"));
            return digest.digest();
        } catch (Exception e) {
            return null;
        }
    }

    private static final String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        } else {
            StringBuffer buffer = new StringBuffer(bytes.length * 2);

            for (int i = 0; i < bytes.length; ++i) {
                // Pads bytes below 16 with a leading zero so each byte yields exactly two hex
                // digits.
                if ((bytes[i] & 255) < 16) {
                    buffer.append("0");
                }

                buffer.append(Long.toString((long) bytes[i] & 255L, 16));
            }

            return buffer.toString();
        }
    }

    public static String hash(String text) {
        String result = "";

        try {
            // If any step throws, the error is logged and the empty string is returned.
            result = new String(toHex(md5(text)).getBytes("UTF-8"), "UTF-8");
        } catch (Exception e) {
            Log.i("osmd", "MD5加密过程遇到错误,错误信息：{}", e);
        }

        return result;
    }

}
