package com.lorvelia.supreme.sdk.update

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Holds the receiver of the upgrade notification's taps. */
class BackupRestoreServiceController {

    class NotificationBR : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                // tapped while downloading (or after a failure): stop the download
                INTENT_BACKUP_STOP -> TSDKUpgrade.stopDownload()
                // tapped after the download: install the package the permission was asked for
                INTENT_INSTALL_QUIT -> TSDKUpgrade.checkAndInstallUpdate(context, "")
            }
        }

        companion object {
            const val INTENT_BACKUP_STOP = "com.lorvelia.supreme.sdk.update.INTENT_BACKUP_STOP"
            const val INTENT_INSTALL_QUIT = "com.lorvelia.supreme.sdk.update.INTENT_INSTALL_QUIT"
        }
    }
}
