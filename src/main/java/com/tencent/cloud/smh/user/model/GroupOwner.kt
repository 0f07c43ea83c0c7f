/*
 * Owner summary; only avatar is a var, so it alone can change after construction.
 */
package com.tencent.cloud.smh.user.model

data class GroupOwner(
        var avatar: String? = null,
        val id: Int,
        val isExternal: Boolean,
        val nickname: String? = null,
        val orgId: Int
)
