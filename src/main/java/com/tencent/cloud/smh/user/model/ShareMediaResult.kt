/*
 * Holds the reply to a share request: id, endpoint, times, optional code, URL and domain details;
 * endpoint, URL and allowCommonDomain stay mutable.
 */
package com.tencent.cloud.smh.user.model

data class ShareMediaResult(
        val id: String,
        var endpoint: String,
        val expireTime: String,
        val creationTime: String,
        val code: String? = null,
        var allowCommonDomain: Boolean? = null,
        var url: String? = "",
        val domains: List<ShareDomain>? = null,
        val shareDomain: String? = null
)
