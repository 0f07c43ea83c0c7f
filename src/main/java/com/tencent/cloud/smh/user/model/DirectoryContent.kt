package com.tencent.cloud.smh.user.model

import com.tencent.cloud.smh.api.model.FileType
import com.tencent.cloud.smh.api.model.LocalSync
import com.tencent.cloud.smh.api.model.MediaAuthority
import com.tencent.cloud.smh.api.model.MediaAuthorityButton
import com.tencent.cloud.smh.api.model.MediaType

/**
 * 跨空间列表（最近使用、与我相关的授权目录等）中的一项；path 为在其空间内的路径段，
 * authType 为 1 表示我共享出去的，否则为共享给我的
 */
data class DirectoryContent(
    val spaceId: String,
    val name: String,
    val path: List<String>? = null,
    val type: MediaType? = null,
    val fileType: FileType? = null,
    val size: Long? = null,
    val crc64: String? = null,
    val creationTime: String? = null,
    val modificationTime: String? = null,
    val visitTime: String? = null,
    val previewByDoc: Boolean? = null,
    val previewByCI: Boolean? = null,
    val authorityList: MediaAuthority? = null,
    val authorityButtonList: MediaAuthorityButton? = null,
    val localSync: LocalSync? = null,
    val team: DirectoryContentTeam? = null,
    val user: DirectoryContentUser? = null,
    val group: DirectoryContentGroup? = null,
    val spaceOrgId: Long? = null,
    val userId: String? = null,
    val authType: Int? = null,
    val spaceTag: String? = null,
    val contentType: String? = null,
    val previewAsIcon: Boolean? = null,
    val visible: Boolean? = null,
    val description: String? = null
)
