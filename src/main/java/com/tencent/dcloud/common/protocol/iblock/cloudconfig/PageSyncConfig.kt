/*
 * Holds page sync settings: a sync switch and an optional period.
 */
package com.tencent.dcloud.common.protocol.iblock.cloudconfig

import androidx.annotation.Keep

@Keep
data class PageSyncConfig(
    /**
     * 是否允许同步
     */
    val enableSync: Boolean,
    /**
     * 同步周期
     */
    val syncPeriod: Long?
)
