/*
 * Request for updating a share's settings: expiry, extraction code, latest-version linking,
 * preview, download, transfer and modify flags, counts, watermark and name; disabled and
 * isPermanent default to false, other optional fields to null.
 */
package com.tencent.cloud.smh.user.model

data class UpdateShareInfoRequest(
    val expireTime: String,
    val extractionCode: String,
    val linkToLatestVersion: Boolean,
    val canPreview: Boolean,
    val allowPreview: Boolean? = null,
    val canDownload: Boolean,
    val allowDownload: Boolean? = null,
    val canSaveToNetDisc: Boolean,
    val allowTransfer: Boolean? = null,
    val canModify: Boolean,
    val disabled: Boolean = false,
    val previewCount: Long? = null,
    val downloadCount: Long? = null,
    val isPermanent: Boolean = false,
    val watermarkText: String? = null,
    val name: String? = null,
)
