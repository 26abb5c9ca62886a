/*
 * Reads the app's version name and code from the package manager, parses the Android SDK level,
 * and builds a user-agent string that is cached in a static field after the first build. Each
 * reader swallows failures and returns a fallback value instead of throwing.
 */
package com.lorvelia.homemagicbox.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.lorvelia.homemagicbox.AppCat;

import java.net.URLEncoder;

public class Tools {
    /**
     * 获取应用版本名
     *
     * @return 如: 3.2.1
     */
    public static String getVersion() {
        try {
            PackageManager manager = AppCat.getAppCatContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(AppCat.getAppCatContext().getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
        }
        // Reached when the package lookup throws, so callers get an empty name rather than an
        // exception.
        return "";
    }



    public static int getVersionCode() {
        try {
            PackageManager manager = AppCat.getAppCatContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(AppCat.getAppCatContext().getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
        }
        // -1 marks a failed lookup, kept apart from any real version code.
        return -1;
    }

    /**
     * 获取系统的SDK版本号
     *
     * @return 解析失败时为0
     */
    public static int getAndroidSDKVersion() {
        int version = 0;
        try {
            // Build.VERSION.SDK is the string form of the API level; a non-numeric value leaves
            // version at 0.
            version = Integer.parseInt(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
        }
        return version;
    }

    /**
     * 获取android_agent
     *
     * @return 应用版本+手机品牌+手机型号+Android版本+渠道
     */
    private static String UserAgent = null;

    public static String getUserAgent() {
        // The string is built only while the cached value is null or empty, and after that the
        // same string is returned on every call. If an append throws, whatever was appended so far
        // is cached, for example the version, brand, model and Android parts without the channel.
        if (TextUtils.isEmpty(UserAgent)) {
            StringBuilder ua = new StringBuilder();
            try {
                ua.append("to8to_andr/" + Tools.getVersion()); //[0]
                ua.append(" (");
                ua.append(Build.BRAND); //[1]
                ua.append(";");
                ua.append(Build.MODEL); //[2]
                ua.append(";");
                ua.append("Android " + Build.VERSION.RELEASE); //[3]
                ua.append(") ");
                // The channel is URL-encoded so spaces or non-ASCII characters in it don't break
                // the header format.
                ua.append("channel/" + URLEncoder.encode(ChannelManager.getChannel(), "UTF-8"));
            } catch (Exception e) {
            }
            UserAgent = ua.toString();
        }
        return UserAgent;
    }
}
