/*
 * Describes a shared directory's share settings and domains; allowCommonDomain is a var defaulting
 * to null, so it can be set after construction.
 */
package com.tencent.cloud.smh.user.model

data class PaasSharedDirectoryDetail(
    val shareId: String,
    val name: String,
    val extractionCode: String?,
    val expireTime: String,
    val creationTime: String,
    val allowPreview: Boolean,
    val allowDownload: Boolean,
    val allowTransfer: Boolean?,
    val disabled: Boolean,
    var allowCommonDomain: Boolean? = null,
    val domains: MutableList<ShareDomain>? = null,
    val shareDomain: String? = null
)
