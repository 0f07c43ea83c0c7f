/*
 * Holds the details of one shared-directory link: its URL, access rights, usage counters, expiry,
 * team and domain options, with value equality and copy from the data class; only url and
 * allowCommonDomain can be reassigned.
 */
package com.tencent.cloud.smh.user.model

/**
 * isPermanent and the last five fields have defaults, but watermarkText, spaceTag and team do not,
 * so calls that skip a defaulted field must name the later arguments.
 */
data class  SharedDirectoryDetail  (
    val id: String,
    val name: String,
    var url: String,
    val extractionCode: String?,
    val linkToLatestVersion: Boolean,
    val expireTime: String,
    val creationTime: String,
    val canPreview: Boolean,
    val canDownload: Boolean,
    val canSaveToNetDisc: Boolean?,
    val canModify: Boolean,
    val disabled: Boolean,
    val previewCount: Long?,
    val previewCountUsed: Long?,
    val downloadCount: Long?,
    val downloadCountUsed: Long?,
    val shareTraffic: Long?,
    val code: String,
    //是否是永久分享
    val isPermanent:Boolean = false,
    val watermarkText: String?,
    val spaceTag: String?,
    val team: Team?,
    val group: Team? = null,
    var allowCommonDomain: Boolean? = null,
    val domains: List<ShareDomain>? = null,
    val shareDomain: String? = null
)
