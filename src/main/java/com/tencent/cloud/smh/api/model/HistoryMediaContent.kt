package com.tencent.cloud.smh.api.model

/**
 * 文件历史版本列表的一页
 */
data class HistoryMediaContent(
    val totalNum: Long? = null,
    val contents: List<HistoryMediaItem>,
    val eTag: String? = null,
    val nextMarker: String? = null
)

/**
 * 一个历史版本
 */
data class HistoryMediaItem(
    val id: Long,
    val name: String,
    val size: Long,
    val crc64: String? = null,
    val creationTime: String? = null,
    val authorityList: MediaAuthority? = null,
    val authorityButtonList: MediaAuthorityButton? = null,
    val createdBy: Long,
    val creationWay: Int,
    val createdUserId: String,
    val createdUserNickname: String,
    var createdUserAvatar: String? = null,
    val version: Long,
    val isLatestVersion: Boolean
)
