/*
 * Holds a space ID and path; favoriteId defaults to null when omitted.
 */
package com.tencent.cloud.smh.user.model

data class FavoriteResultItem(
    val spaceId: String,
    val path: String,
    val favoriteId: Long? = null,
)
