package com.lorvelia.supreme.sdk.update

/** Events of TSDKUpgrade.downloadStart, for the screen that asked for the upgrade. */
interface TUpgradeListener {

    fun onDownloadStart()

    fun onDownloadProgress(total: Long, current: Long, percent: Int)

    fun onDownloadSuccess()

    fun onDownloadFailed()

    /** Whether the downloaded package matched md5ValueRemote (always true without a check sum). */
    fun onPackageValidate(isValid: Boolean)

    /** The install screen was opened. */
    fun onInstalled()
}
