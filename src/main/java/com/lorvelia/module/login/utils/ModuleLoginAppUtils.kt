/*
 * Holds a global isDebug flag that stays true until syncIsDebug reads FLAG_DEBUGGABLE from the
 * app's manifest info.
 */
package com.lorvelia.module.login.utils

import android.content.Context
import android.content.pm.ApplicationInfo

/**
 * 必须通过{@link #syncIsDebug(Context)} 启动时同步一次isDebug 一次即可
 */
class ModuleLoginAppUtils {
    companion object{

        @JvmStatic
        var isDebug = true

        @JvmStatic
        fun syncIsDebug(context: Context) {
            // Null applicationInfo yields false.
            isDebug = (context.applicationInfo != null && (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        }
    }
}
