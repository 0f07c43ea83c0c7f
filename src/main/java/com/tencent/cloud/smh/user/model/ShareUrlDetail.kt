/*
 * Holds one share link's details: its expiry, extraction-code need, owner profile and access
 * settings.
 */
package com.tencent.cloud.smh.user.model

/**
 * allowCommonDomain is the only var field; it and domains default to null when omitted.
 */
data class ShareUrlDetail(
    val id: Int,
    val name: String,
    val expireTime: String,
    val needExtractionCode: Boolean,
    val userAvatar: String?,
    val userNickname: String,
    var allowCommonDomain: Boolean? = null,    // 允许使用公共 url 访问
    val domains: List<ShareDomain>? = null    // 可用的自定义域名列表
)
