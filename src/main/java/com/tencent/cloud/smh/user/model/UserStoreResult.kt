/*
 * Pairs a string code with a Long expiresIn as a plain data holder.
 */
package com.tencent.cloud.smh.user.model

data class UserStoreResult(
    val code: String,
    val expiresIn: Long
)
