/*
 * Stand-in for the maker's device-id SDK (TianEye's DeviceInfo), which no registry serves. The
 * device's advertising id (OAID) comes from the phone makers' MSA service, not present here: none.
 */
package com.lorvelia.tianeye.util;

public class DeviceInfo {

    public static String getOaid() {
        return null;
    }
}
