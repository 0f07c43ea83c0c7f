/*
 * Describes an application for a role on several paths within one space.
 */
package com.tencent.cloud.smh.user.model

data class ApplyDirectoryAuthorityRequest(
    val pathList: List<String>,
    val reason: String,
    val roleId: Int,
    val spaceId: String,
    val title: String,
)
