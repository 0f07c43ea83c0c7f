/*
 * Pairs an optional library id with optional upgrade info; both default to null, so an empty
 * instance is allowed.
 */
package com.tencent.dcloud.common.protocol.iblock.upgrade

import androidx.annotation.Keep

@Keep
data class PaaSUpgradeConfig(val libraryId: String? = null, val upgrade: UpgradeInfo? = null)
