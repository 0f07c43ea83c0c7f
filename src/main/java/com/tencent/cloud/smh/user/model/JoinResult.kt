/*
 * Two flags from a join: whether it succeeded, and whether it was new.
 */
package com.tencent.cloud.smh.user.model

data class JoinResult(
    val isNew: Boolean,
    val isSuccess: Boolean,
)
