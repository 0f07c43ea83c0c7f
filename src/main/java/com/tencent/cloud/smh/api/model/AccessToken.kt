package com.tencent.cloud.smh.api.model

/**
 * 空间访问凭证；startTime 为取得时的毫秒时间，expiresIn 为有效秒数
 */
data class AccessToken(
    val token: String,
    var startTime: Long,
    var expiresIn: Int
) {
    /**
     * 与 UserToken 一样提前 30 秒失效
     */
    fun isValid(): Boolean = (System.currentTimeMillis() - startTime) / 1000 < expiresIn - 30
}
