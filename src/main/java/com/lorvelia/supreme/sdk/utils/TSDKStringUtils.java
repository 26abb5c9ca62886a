/*
 * The blank check trims first, so spaces, tabs or newlines alone count as empty.
 */
package com.lorvelia.supreme.sdk.utils;

/**
 * 字符串工具
 */
public class TSDKStringUtils {

    /**
     * null、空串或只有空白时为 true
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
