package com.tencent.cloud.smh.api.model

/**
 * 添加或删除目录授权的请求体
 */
data class AuthorizeToContent(
    val authorizeTo: List<AuthorityEntity>
)
