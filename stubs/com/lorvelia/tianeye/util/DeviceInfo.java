/*
 * Stand-in for the maker's device-id SDK (TianEye's DeviceInfo), which no registry serves. It
 * keeps one id for this install, made at first use. The device's advertising id (OAID) comes from
 * the phone makers' MSA service (OpenDeviceId): none until that service was started.
 */
package com.lorvelia.tianeye.util;

import java.util.UUID;

public class DeviceInfo {

    private static final String ID = UUID.randomUUID().toString();

    public static String getOaid() {
        return OpenDeviceId.oaid();
    }

    public static String getFirstId() {
        return ID;
    }

    public static String getDeviceId() {
        return ID;
    }
}
