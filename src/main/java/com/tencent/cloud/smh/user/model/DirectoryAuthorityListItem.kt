/*
 * Models one entry of a directory permission application list, holding the applicant, the
 * approvers, the requested role and the directories. addAvatarScheme passes the applicant,
 * approver and each auditor avatar through httpsPrefix in place, then returns the same object so
 * it can be chained. The companion functions turn the numeric audit status and the invalidation
 * cause into Chinese display labels. Both fall back to the expired label for codes they do not
 * list.
 */
package com.tencent.cloud.smh.user.model

/**
 * @param auditStatus 审批状态。为 0 为待审批、为 2 为已撤销、为 3 为已拒绝、为 4 为已通过
 * @param createdByAvatar 申请人头像 Url。
 * @param createdByNickname 申请人名称。
 * @param operationTime 审批操作时间。
 * @param auditBy 审批操作者账号。
 * @param auditByAvatar 审批操作者头像 Url。
 * @param auditByNickname 审批操作者昵称。
 * @param roleId 申请角色 id。
 */
data class DirectoryAuthorityListItem(
    val applyNo: String,
    val title: String? = null,
    val canAuditUsers: List<CanAuditUser> = emptyList(),
    val auditStatus: Int,
    val creationTime: String,
    var createdByAvatar: String? = null,
    val createdByNickname: String? = null,
    val operationTime: String? = null,
    var auditBy: Long? = null,
    var auditByAvatar: String? = null,
    val auditByNickname: String? = null,
    val roleId: Int,
    val directoryList: List<AuthorityDirectory> = emptyList()
) {
    /**
     * Mutates this instance instead of copying it, so anything else holding this item or its
     * canAuditUsers list sees the new values.
     */
    fun addAvatarScheme(): DirectoryAuthorityListItem {
        this.createdByAvatar = createdByAvatar.httpsPrefix()
        this.auditByAvatar = auditByAvatar.httpsPrefix()
        this.canAuditUsers.forEach {
            it.avatar = it.avatar.httpsPrefix()
        }
        return this
    }

    companion object {
        /**
         * Code 1 has no branch, so 1 or any other unlisted status, such as 5, yields 已失效.
         */
        fun getStatusDesc(auditStatus: Int): String {
            return when (auditStatus) {
                0 -> {
                    "待审批"
                }
                2 -> {
                    "已撤销"
                }
                3 -> {
                    "已拒绝"
                }
                4 -> {
                    "已通过"
                }
                else -> {
                    "已失效"
                }
            }
        }
        /**
         * 获取撤销审批状态描述
         * @param auditStatusCause 审批状态失效原因。为 1 时表示为申请文件被删除。为 2 时表示为文件所在空间被删除。为 3 时表示为申请人被删除。为 4 时表示为申请角色被删除。为 5 时为申请人所在群组被删除。
         */
        fun getCancelStatusDesc(auditStatusCause: Int?): String {
            // A null cause also reaches the else branch and yields 已失效.
            return when (auditStatusCause) {
                1 -> {
                    "申请文件被删除"
                }
            2 -> {
                "文件所在空间被删除"
                }
                3 -> {
                    "申请人被删除"
                }
                4 -> {
                    "申请角色被删除"
                }
                5 -> {
                    "申请人所在群组被删除"
                }
                else -> {
                    "已失效"
                }
            }
        }
    }
}
