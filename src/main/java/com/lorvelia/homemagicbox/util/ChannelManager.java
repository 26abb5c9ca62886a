/*
 * Reads the distribution channel name, caches it in a static field and answers which app store it
 * belongs to. getChannel asks ChannelReaderUtil for the value. If that value is empty or a "null"
 * string on a vivo phone, it uses the vivo store name, and otherwise it falls back to "android".
 * The is*Channel checks read the cache directly, so they return false until getChannel has run
 * once.
 */
package com.lorvelia.homemagicbox.util;

import android.text.TextUtils;

import com.leon.channel.helper.ChannelReaderUtil;
import com.lorvelia.homemagicbox.AppCat;
import com.lorvelia.supreme.sdk.utils.TSDKRomUtils;

public class ChannelManager {
    private static final String TAG = "ChannelManager";

    private static String mDefaultChannel = "android";
    private static String mChannelCache;

    public static String getChannel() {
        // The reader runs only while the cache is null. The fallbacks below always leave it
        // non-empty, so the reader is tried at most once, even after a thrown error.
        if (mChannelCache == null) {
            try {
                mChannelCache = ChannelReaderUtil.getChannel(AppCat.getAppCatContext());
            } catch (Throwable tr) {
                //ignore；
            }
        }
        // The text "null" in three casings counts as missing only on vivo phones. Elsewhere such a
        // value is kept as the channel.
        if ((TextUtils.isEmpty(mChannelCache) || TextUtils.equals(mChannelCache, "null") || TextUtils.equals(mChannelCache, "Null") || TextUtils.equals(mChannelCache, "NULL")) && TSDKRomUtils.isVivo()) {
            mChannelCache = "vivo手机助手";
        }
        if (TextUtils.isEmpty(mChannelCache)) {
            mChannelCache = mDefaultChannel;
        }
        return mChannelCache;
    }

    public static boolean isHuaweiChannel() {
        return TextUtils.equals("华为联盟", mChannelCache);
    }

    public static boolean isXiaomiChannel() {
        return TextUtils.equals("小米", mChannelCache);
    }

    public static boolean isYingYongBaoChannel() {
        return TextUtils.equals("应用宝", mChannelCache);
    }

    public static boolean isVivoChannel() {
        return TextUtils.equals("vivo手机助手", mChannelCache);
    }

    /**
     * Either of two Nearme names counts as the OPPO channel.
     */
    public static boolean isOppoChannel() {
        return TextUtils.equals("Nearme", mChannelCache) || TextUtils.equals("Nearme_1", mChannelCache);
    }

    public static boolean isHonorChannel() {
        return TextUtils.equals("rongyao", mChannelCache);
    }
}
