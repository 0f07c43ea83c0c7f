package com.tencent.cloud.smh.user.model

/**
 * 照片分享请求报文
 * @property name String 标题
 * @property shareDirectoryList List<SMHMediaInfo> 分享目录列表
 * @property expireTime String 过期时间
 * @property extractionCode String 提取码
 * @property allowPreview Boolean 是否允许预览
 * @property allowDownload Boolean 是否允许下载
 * @property allowTransfer Boolean 是否允许转存
 */
data class PaaSShareMediaRequest(
    val name: String,
    val shareDirectoryList: List<SMHMediaInfo>,
    val expireTime: String,
    val extractionCode: String,
    val allowPreview: Boolean,
    val allowDownload: Boolean,
    val allowTransfer: Boolean
)
