/*
 * Share update result with id, link, times and domain data; url and allowCommonDomain stay
 * mutable.
 */
package com.tencent.cloud.smh.user.model

data class UpdateShareInfoResult(
    val id: String,
    var url: String,
    val creationTime: String,
    val expireTime: String,
    val code: String? = null,
    val disabled: Boolean,

    var allowCommonDomain: Boolean? = null,
    val domains: List<ShareDomain>? = null,
    val shareDomain: String? = null
)
