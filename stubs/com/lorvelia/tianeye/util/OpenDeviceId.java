/*
 * Stand-in for TianEye's OpenDeviceId (the maker's device-id SDK, not served): the install's id,
 * the same one DeviceInfo keeps.
 */
package com.lorvelia.tianeye.util;

import android.content.Context;

public class OpenDeviceId {

    public static String getDeviceId(Context context) {
        return DeviceInfo.getDeviceId();
    }
}
