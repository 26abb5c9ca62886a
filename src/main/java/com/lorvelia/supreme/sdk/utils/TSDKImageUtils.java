/*
 * Decodes a file from its absolute path into a full-size Bitmap; a null file returns null without
 * calling the decoder.
 */
package com.lorvelia.supreme.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 图片工具
 */
public class TSDKImageUtils {

    /**
     * 文件不存在或不是图片时为 null
     */
    public static Bitmap getBitmap(File file) {
        return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
    }
}
