/*
 * Wraps one invite code string as an immutable value with data-class equality.
 */
package com.tencent.cloud.smh.user.model

data class InviteCode(
    val code: String
)
