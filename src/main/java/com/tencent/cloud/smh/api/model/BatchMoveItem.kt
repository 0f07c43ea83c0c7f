/*
 * One batch move pair, with optional conflict and authority-moving settings.
 */
package com.tencent.cloud.smh.api.model

data class BatchMoveItem(
    val from: String,
    val to: String,
    val conflictResolutionStrategy: ConflictStrategy? = null,
    val moveAuthority: Boolean? = null
)
