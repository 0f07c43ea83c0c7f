package com.tencent.cloud.smh.user.model

import kotlin.jvm.JvmField

/**
 * 目录详情列表。
 *
 * @property totalNum 总数量
 * @property contents 查询结果列表
 */
data class DirectoryDetailContents(
    @JvmField val totalNum: Long,
    @JvmField val contents: List<DirectoryDetail>,
)
