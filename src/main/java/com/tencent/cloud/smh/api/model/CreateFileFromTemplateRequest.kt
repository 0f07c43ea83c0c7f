package com.tencent.cloud.smh.api.model

/**
 * 从模板新建文件：fromTemplate 为模板类型（如 word、excel、powerpoint）
 */
data class CreateFileFromTemplateRequest(
    val fromTemplate: String
)
