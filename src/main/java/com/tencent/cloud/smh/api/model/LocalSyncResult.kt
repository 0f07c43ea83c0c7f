package com.tencent.cloud.smh.api.model

/**
 * 设置目录本地同步后的同步 id
 */
data class LocalSyncResult(
    val id: Int
)
