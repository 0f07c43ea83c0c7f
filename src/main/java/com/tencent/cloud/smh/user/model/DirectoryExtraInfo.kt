/*
 * Extra details for one directory: favorites, authorization, space, virus and sensitive-word audit
 * state, and application status. Only path, spaceId, virusAuditStatus, virusName and
 * canMarkAsNonVirus have no defaults.
 */
package com.tencent.cloud.smh.user.model

data class DirectoryExtraInfo(
    val favoriteGroupId: Long? = null,
    val favoriteId: Long? = null,
    val isAuthorized: Boolean? = null,

    val path: String,
    val spaceId: String,
    val authType: Int? = null,
    val spaceOrgId: Long? = null,
    val virusAuditStatus: Int,
    val virusName: String?,
    val canMarkAsNonVirus: String?,
    val sensitiveWordAuditStatus: Int = 0,
    val hasApplied: Boolean = false,
    val canApply: Boolean = false,
    val currentRoleIds: List<Int> = listOf()
)
