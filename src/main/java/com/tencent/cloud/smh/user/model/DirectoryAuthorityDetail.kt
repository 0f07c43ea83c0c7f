/*
 * Holds one request for directory access, with its requester, auditor, approvers and the target
 * space, directories, team, member or group. The audit fields and avatar fields are vars, so they
 * can be updated in place. addAvatarScheme passes the creator, auditor and approver avatars
 * through httpsPrefix and writes the results back into the same object.
 */
package com.tencent.cloud.smh.user.model

data class DirectoryAuthorityDetail(
    val id: Long,
    val applyNo: String,
    val reason: String,
    val roleId: Int,
    val orgId: Long? = null,
    val title: String? = null,
    val libraryId: String? = null,
    val spaceId: String? = null,
    /**
     * 审批用户详情
     */
    val canAuditUsers: List<CanAuditUser>? = null,
    /**
     * 审批用户ID列表
     */
    val canAuditUserIds: String? = null,
    /**
     * 审批状态
     */
    var auditStatus: Int,
    var auditStatusCause: Int?,
    val creationTime: String,
    val createdBy: Long,
    var createdByAvatar: String? = null,
    val createdByCountryCode: String? = null,
    val createdByPhoneNumber: String = "",
    val createdByNickname: String = "",
    var auditBy: Long? = null,
    var auditByAvatar: String? = null,
    var auditByNickname: String = "",
    /**
     * 最后一次审批时间
     */
    var operationTime: String? = null,
    val isCreatedByExist: Boolean,
    /**
     * 申请权限的多个空间详情
     */
    val directoryList: List<AuthorityDirectory>? = null,
    /**
     * 是否为当前空间的管理员
     */
    val isAdmin: Boolean,
    val directoryPath: List<String>,

    val createByBelongLatestTeam: CreateByBelongLatestTeam? = null,
    val spaceTag: String? = null,
    /**
     * 申请权限的部门详情
     */
    val team: DirectoryContentTeam? = null,
    /**
     * 申请权限的成员详情
     */
    val user: DirectoryContentUser? = null,
    /**
     * 申请权限的群组详情
     */
    val group: DirectoryContentGroup? = null
) {
    /**
     * Changes this instance instead of building a copy, so every holder of the reference sees the
     * rewritten avatars.
     */
    fun addAvatarScheme(): DirectoryAuthorityDetail {
        createdByAvatar = createdByAvatar.httpsPrefix()
        auditByAvatar = auditByAvatar.httpsPrefix()
        // canAuditUsers is a nullable val, so the check smart-casts it; a null list skips the
        // approver loop.
        if (canAuditUsers != null) {
            for (user in canAuditUsers) {
                // Each approver's avatar is reassigned on the shared CanAuditUser object.
                user.avatar = user.avatar.httpsPrefix()
            }
        }
        // Returning this lets callers chain the call.
        return this
    }
}
