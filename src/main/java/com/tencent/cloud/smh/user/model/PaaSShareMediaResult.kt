/*
 * Holds a created media share's id and expiry, plus optional domain settings that default to null.
 */
package com.tencent.cloud.smh.user.model

data class PaaSShareMediaResult(
    val shareId: String, // 分享id
    val expireTime: String, //过期时间
    var allowCommonDomain: Boolean? = null, //是否允许使用全盘直链/cdn
    val domains: List<ShareDomain>? = null, //自定义加速域名
    val shareDomain: String? = null //分享链接域名
)
