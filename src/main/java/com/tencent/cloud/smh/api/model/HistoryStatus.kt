package com.tencent.cloud.smh.api.model

/**
 * 历史版本功能的开关和保留设置
 */
data class HistoryStatus(
    val enableFileHistory: Boolean = false,
    val fileHistoryCount: Int? = null,
    val fileHistoryExpireDay: Int? = null
)
