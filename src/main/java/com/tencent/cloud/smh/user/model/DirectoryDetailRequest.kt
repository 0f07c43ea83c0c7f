package com.tencent.cloud.smh.user.model

import kotlin.jvm.JvmField

/**
 * 目录详情请求。
 *
 * @property directoryInfoList 目录信息列表
 */
data class DirectoryDetailRequest(
    @JvmField val directoryInfoList: List<DirectoryInfoItem>,
)
