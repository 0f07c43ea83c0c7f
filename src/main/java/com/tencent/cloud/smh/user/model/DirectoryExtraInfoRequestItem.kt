/*
 * Names one directory by space and path, with an optional organization id that defaults to null.
 */
package com.tencent.cloud.smh.user.model

data class DirectoryExtraInfoRequestItem(
    val spaceId: String,
    val path: String,
    val spaceOrgId: Long? = null
)
