/*
 * Names a space; child spaces stay excluded unless includeChildSpace is true.
 */
package com.tencent.cloud.smh.user.model

data class RequestSpaceItem(
    val spaceId: String,
    val includeChildSpace: Boolean = false
)
