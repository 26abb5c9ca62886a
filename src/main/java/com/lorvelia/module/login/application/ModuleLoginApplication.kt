/*
 * Receives app lifecycle callbacks through IAppLifecycle for the login module and logs each
 * callback to standard output. onCreate stores the context and sets an active flag in companion
 * fields that @JvmField exposes as plain static fields to Java callers. It then syncs a debug
 * setting through ModuleLoginAppUtils when a context is present.
 */
package com.lorvelia.module.login.application

import android.content.Context
import com.lorvelia.annotation_api.IAppLifecycle
import com.lorvelia.module.login.utils.ModuleLoginAppUtils

class ModuleLoginApplication : IAppLifecycle {

    companion object {
        @JvmField
        var moduleContext: Context? = null

        @JvmField
        var isActive: Boolean = false
    }


    override fun getPriority(): Int {
        println("=============== ModuleLoginApplication>>> getPriority")
        return 0
    }

    override fun onCreate(context: Context?) {
        println("=============== ModuleLoginApplication>>> onCreate")
        moduleContext = context
        isActive = true
        // The null check guards the !! below; with a null context the flag is still set to true,
        // but the debug sync is skipped.
        if (context != null)
            ModuleLoginAppUtils.syncIsDebug(moduleContext!!)
    }

    override fun onTerminate() {
        println("=============== ModuleLoginApplication>>> onTerminate")
    }

    override fun onLowMemory() {
        println("=============== ModuleLoginApplication>>> onLowMemory")
    }

    override fun onTrimMemory(level: Int) {
        println("=============== ModuleLoginApplication>>> onTrimMemory")
    }


}
