/*
 * Holds process-wide static login-binding state, with a bind flag that starts true and a temporary
 * uid and token that cleanTemp resets to empty strings.
 */
package com.lorvelia.module.login.utils;

public class ModuleLoginBindUtil {
    public static boolean isBind = true;
    public static String tempUid = "";
    public static String tempToken = "";

    public static void setIsBind(boolean isBind) {
        ModuleLoginBindUtil.isBind = isBind;
    }

    public static boolean isBind() {
        return isBind;
    }

    public static String getTempUid() {
        return tempUid;
    }

    public static String getTempToken() {
        return tempToken;
    }

    public static void cleanTemp() {
        tempUid = "";
        tempToken = "";
    }
}
