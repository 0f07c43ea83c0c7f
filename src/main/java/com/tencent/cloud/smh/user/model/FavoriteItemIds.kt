/*
 * Wraps a list of favorite item ids as one value.
 */
package com.tencent.cloud.smh.user.model

data class FavoriteItemIds(
    val id: List<Long>
)
