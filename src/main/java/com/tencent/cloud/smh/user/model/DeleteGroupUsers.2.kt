package com.tencent.cloud.smh.user.model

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
