/*
 * Holds the detail record of one media item: its organization, name, type, creator, size,
 * timestamps and path, plus team, sync, preview, authority and tag data, and the results of virus
 * and sensitive-word audits.
 */
package com.tencent.cloud.smh.user.model

import com.tencent.cloud.smh.api.model.FileType
import com.tencent.cloud.smh.api.model.LocalSync
import com.tencent.cloud.smh.api.model.MediaAuthority
import com.tencent.cloud.smh.api.model.MediaAuthorityButton
import com.tencent.cloud.smh.api.model.MediaType

/**
 * As a data class, its equality, hashing and copy cover every constructor field. Nullable fields
 * may be null, while size and both audit statuses are non-null numbers that always hold a value.
 */
data class MediaDetail(
    val organizationName: String,

    val name: String,

    val type: MediaType,

    val fileType: FileType?,

    val creationPerson: String,

    val size: Long,

    val historySize: String?,

    val creationTime: String,

    val modificationTime: String,

    val path: List<String>,

    val spaceTag: String?,

    val team: Team?,

    /**
     * 本地同步信息
     */
    val localSync: LocalSync?,

    /**
     * 是否使用文档预览
     */
    val previewByDoc: Boolean?,

    val previewByCI: Boolean?,

    val previewAsIcon: Boolean?,

    val authorityList: MediaAuthority?,

    val authorityButtonList: MediaAuthorityButton?,

    val tagList: List<String>?,
    /**
     * 是否授权
     */
    val isAuthorized: Boolean?,

    val inDirectory: Boolean?,
    val inRecycledDirectory: Boolean?,
    val virusAuditStatus: Int,
    val sensitiveWordAuditStatus: Int,
    val virusName: String?,
    val canMarkAsNonVirus: String?
)
