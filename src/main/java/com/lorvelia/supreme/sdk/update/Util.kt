package com.lorvelia.supreme.sdk.update

import android.content.Context
import android.net.ConnectivityManager

object Util {

    /** Whether the phone is on mobile data (not Wi-Fi) right now. */
    @Suppress("DEPRECATION")
    fun isMobileState(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val info = manager.activeNetworkInfo ?: return false
        return info.isConnected && info.type == ConnectivityManager.TYPE_MOBILE
    }
}
