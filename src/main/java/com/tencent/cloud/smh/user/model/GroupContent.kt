/*
 * Group record linking an organization, space, owner and optional role list.
 */
package com.tencent.cloud.smh.user.model

import com.tencent.cloud.smh.api.model.Role

/**
 * Fields without defaults, including both booleans, must be given at construction; all others
 * default to null.
 */
data class GroupContent(
    val id: Long,
    val orgId: Long,
    val name: String,
    val spaceId: String,
    val userId: Long,
    val extensionData: Any? = null,
    val owner: GroupOwner? = null,
    val userCount: Long? = null,
    val isExternal: Boolean,
    val hasCrossOrgUser: Boolean,
    val fileCount : Long? = null,
    val roleList: List<Role>? = null
)
