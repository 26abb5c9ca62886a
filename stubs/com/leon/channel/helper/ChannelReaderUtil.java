/*
 * Stand-in for the channel reader of the packaging tool (com.leon.channel, not served): it reads the
 * channel the tool wrote into the APK. This build writes none, unless a run gives one here.
 */
package com.leon.channel.helper;

import android.content.Context;

public class ChannelReaderUtil {
    /** The channel written into the package; null = none. */
    public static volatile String packagedChannel;

    public static String getChannel(Context context) {
        return packagedChannel;
    }
}
