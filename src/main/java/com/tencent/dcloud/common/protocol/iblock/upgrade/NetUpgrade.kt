/*
 * Holds exactly one non-null UpgradeInfo in data, with @Keep shielding it from code shrinking.
 */
package com.tencent.dcloud.common.protocol.iblock.upgrade

import androidx.annotation.Keep

@Keep
data class NetUpgrade(
    val data: UpgradeInfo
)
