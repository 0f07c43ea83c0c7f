/*
 * Identifies an auditing user by id, with optional nickname and changeable avatar.
 */
package com.tencent.cloud.smh.user.model

data class CanAuditUser(
    val id: Int,
    val nickname: String? = null,
    var avatar: String? = null
)
