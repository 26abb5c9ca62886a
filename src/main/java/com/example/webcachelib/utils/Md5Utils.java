/*
 * Computes MD5 digests as lowercase hex and checks files against an expected digest. The File and
 * path overloads open a stream and hand it to the stream version, which reads and hashes it;
 * failures give an empty string instead of an exception.
 */
package com.example.webcachelib.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Description: You can get some md5 utils from this class
 * to handle the package
 */
public class Md5Utils {

    private static char[] sHexChar = new char[]{
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(2 * bytes.length);

        for (int i = 0; i < bytes.length; ++i) {
            // Masking before shifting keeps negative bytes in 0..15; e.g. 0xAF (-81) gives 10 then
            // 15, so "af".
            sb.append(sHexChar[(bytes[i] & 240) >>> 4]);
            sb.append(sHexChar[bytes[i] & 15]);
        }

        return sb.toString();
    }

    public static String calculateMd5(InputStream in) {
        MessageDigest digest = null;
        String result;
        try {
            digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[4096];

            while (true) {
                int read = in.read(buf);
                // read returns -1 at end of stream, and only then is the digest finished.
                if (read <= 0) {
                    result = toHexString(digest.digest());
                    break;
                }

                digest.update(buf, 0, read);
            }
        } catch (NoSuchAlgorithmException | IOException e) {
            result = "";
        } finally {
            try {
                // Closes the caller's stream, so it cannot be reused afterwards.
                in.close();
            } catch (IOException ignored) {

            }
        }
        return result;
    }

    public static String calculateMd5(File file) {
        FileInputStream in = null;
        String result;
        try {
            in = new FileInputStream(file);
            result = calculateMd5(in);
        } catch (FileNotFoundException e) {
            result = "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {

                }
            }
        }
        return result;
    }

    public static String calculateMd5(String file) {
        return calculateMd5(new File(file));
    }

    public static boolean checkFileValidation(String filePath, String md5) {
        // Case is ignored because the computed hash is lowercase; a null md5 gives false.
        return calculateMd5(filePath).equalsIgnoreCase(md5);
    }
}
