/*
 * Requests application status for several paths within one space.
 */
package com.tencent.cloud.smh.user.model

data class CheckDirectoryApplyRequest(
    val pathList: List<String>,
    val spaceId: String
)
