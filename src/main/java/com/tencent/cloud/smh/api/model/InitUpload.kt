package com.tencent.cloud.smh.api.model

/**
 * 上传开始时服务端给出的存储地址：把内容 PUT 到 https://domain/path（带 headers），
 * 再用 confirmKey 确认
 */
data class InitUpload(
    val domain: String,
    val path: String,
    val uploadId: String?,
    val confirmKey: String?,
    val headers: Map<String, String>
)
