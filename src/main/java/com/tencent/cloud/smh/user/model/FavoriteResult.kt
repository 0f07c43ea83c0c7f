/*
 * Pairs a mutable favorite id with an optional inode string.
 */
package com.tencent.cloud.smh.user.model

data class FavoriteResult(
    var id: Long,
    val inode: String?
)
