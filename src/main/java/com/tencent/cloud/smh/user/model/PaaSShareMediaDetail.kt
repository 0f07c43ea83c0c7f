package com.tencent.cloud.smh.user.model

/**
 * Times are kept as unparsed strings; extractionCode is null unless given.
 */
data class PaaSShareMediaDetail(
    val shareId: String, //分享文件对应的shareid
    val name: String, //分享名称
    val expireTime: String, // 过期时间
    val creationTime: String, // 创建时间
    val extractionCode: String? = null, // 提取码
    val disabled: Boolean, // 是否已失效
    val allowPreview: Boolean, //是否允许预览
    val allowDownload: Boolean, //是否允许下载
    val allowTransfer: Boolean, //是否允许转存
)
