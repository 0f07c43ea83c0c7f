package com.tencent.cloud.smh.user.model

import com.tencent.cloud.smh.user.SMHUserService

import com.tencent.cloud.smh.api.retrofit.checkSuccess
import com.tencent.cloud.smh.user.model.DeleteGroupUsers

/**
 * deleteGroupUsers 删除用户组内用户
 * @param deleteGroupUsers List of deleteGroupUsers
 * @param organizationId   Organization Id
 * @param groupId          组 id
 * @param token            Your Token
 *
 * @return Boolean
 */
internal suspend fun deleteGroupUsers(
    deleteGroupUsers: List<DeleteGroupUsers.DeleteGroupUser>,
    organizationId: Long,
    groupId: Long,
    token: String,
): Boolean {
    // The list goes out wrapped in one DeleteGroupUsers body, apart from organizationId and
    // groupId.
    val deleteJobGroupUsers = DeleteGroupUsers(deleteGroupUsers)
    // Only a success Boolean is returned.
    return SMHUserService.shared
        .deleteGroupUsers(organizationId, groupId, token, deleteJobGroupUsers)
        .checkSuccess()
}

/**
 * 删除群组用户
 */
data class DeleteGroupUsers(
        val users: List<DeleteGroupUser>,
) {
    /**
     * One entry per user to remove; orgId may stay null.
     */
    data class DeleteGroupUser(
            val userId: Long,
            val orgId: Long? = null
    )
}
