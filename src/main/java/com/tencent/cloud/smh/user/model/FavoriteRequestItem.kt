/*
 * Names a space and path; spaceOrgId and favoriteGroupId default to null.
 */
package com.tencent.cloud.smh.user.model

data class FavoriteRequestItem(
    val spaceId: String,
    val path: String,
    val spaceOrgId: String? = null,
    val favoriteGroupId: Long? = null
)
