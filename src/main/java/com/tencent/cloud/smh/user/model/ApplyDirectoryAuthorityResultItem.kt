/*
 * Names one path, with its space, in an application outcome list.
 */
package com.tencent.cloud.smh.user.model

data class ApplyDirectoryAuthorityResultItem(
    val path: String,
    val spaceId: String,
)
