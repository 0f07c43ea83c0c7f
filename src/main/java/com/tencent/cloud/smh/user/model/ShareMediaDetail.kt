/*
 * Holds the details of one shared media item as an immutable value: its identity, expiry and
 * creation times as strings, preview and download limits beside their used counts, permission
 * flags and authority lists.
 */
package com.tencent.cloud.smh.user.model

import com.tencent.cloud.smh.api.model.FileType
import com.tencent.cloud.smh.api.model.MediaAuthority
import com.tencent.cloud.smh.api.model.MediaAuthorityButton
import com.tencent.cloud.smh.api.model.MediaType

/**
 * As a data class, equals, hashCode and copy cover every property. Each nullable property defaults
 * to null, and isPermanent defaults to false. Callers must pass all the other properties.
 */
data class ShareMediaDetail(
    val id: Long,
    val name: String,
    val expireTime: String,
    /** 创建时间 */
    val creationTime: String,
    val extractionCode: String? = null,
    val disabled: Boolean,
    val type: MediaType,
    val size: String? = null,
    val fileType: FileType,
    val previewByDoc: Boolean,
    val previewByCI: Boolean,
    val previewAsIcon: Boolean,
    val previewCount: Long? = null,
    val previewCountUsed: Long? = null,
    val downloadCount: Long? = null,
    val downloadCountUsed: Long? = null,
    val canPreview: Boolean,
    val canDownload: Boolean,
    val canSaveToNetDisc: Boolean,
    val canModify: Boolean,
    val authorityList: MediaAuthority? = null,
    val authorityButtonList: MediaAuthorityButton? = null,
    val isPermanent: Boolean = false,
    val code: String? = null,
    val shareTraffic: Long? = null,
    val nickname: String? = null,
    val spaceId: String? = null,
    val filePath: List<String>? = null,
    val historyId: Long? = null
)
