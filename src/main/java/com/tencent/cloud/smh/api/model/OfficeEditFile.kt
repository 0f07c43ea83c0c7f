package com.tencent.cloud.smh.api.model

/**
 * 在线编辑或预览的地址
 */
data class OfficeEditFile(
    val url: String
)
