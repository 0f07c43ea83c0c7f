/*
 * Holds the settings for sharing a list of media items: name, expiry, extraction code and
 * permission flags, plus optional preview and download counts, permanence and watermark text.
 */
package com.tencent.cloud.smh.user.model

data class ShareMediaRequest(
        val name: String,
        val directoryInfoList: List<SMHMediaInfo>,
        val expireTime: String,
        val extractionCode: String,
        val linkToLatestVersion: Boolean,
        val canPreview: Boolean,
        val canDownload: Boolean,
        val canSaveToNetDisc: Boolean,
        val canModify: Boolean,
        val previewCount: Long? = null,
        val downloadCount: Long? = null,
        var isPermanent: Boolean = false,
        val watermarkText: String? = null
)
