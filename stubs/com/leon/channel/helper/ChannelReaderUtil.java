/*
 * Stand-in for the channel reader of the packaging tool (com.leon.channel, not served): it reads the
 * channel the tool wrote into the installed package, here the comment of the app's APK file; null
 * when there is none (this build writes none).
 */
package com.leon.channel.helper;

import android.content.Context;

import java.io.IOException;
import java.util.zip.ZipFile;

public class ChannelReaderUtil {
    public static String getChannel(Context context) {
        String apk = context.getPackageCodePath();
        if (apk == null) {
            return null;
        }
        try (ZipFile zip = new ZipFile(apk)) {
            String comment = zip.getComment();
            return comment == null || comment.isEmpty() ? null : comment;
        } catch (IOException e) {
            return null;
        }
    }
}
