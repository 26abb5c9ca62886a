package com.lorvelia.supreme.sdk.update

/** Values of TSDKUpgrade.upgradeStatus (isUpgradingNow() looks for 1). */
object TUpgradeStatus {
    const val IDLE = 0
    const val UPGRADE_STARTED = 1
    const val UPGRADE_SUCCEEDED = 2
}
