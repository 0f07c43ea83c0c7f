/*
 * Holds a user's token with its start time and lifetime.
 */
package com.tencent.cloud.smh.user.model

data class UserToken(
    val userId: String,
    val token: String,
    var startTime: Long,
    var expiresIn: Int,
    val capacity: String? = null,
    val spaces: List<PaasSpace>? = null
) {
    fun isValid(): Boolean {
        // startTime is in milliseconds. For example, expiresIn 3600 becomes invalid after 3570
        // elapsed seconds.
        return ((System.currentTimeMillis() - startTime) / 1000) < (expiresIn - 30)
    }
}
