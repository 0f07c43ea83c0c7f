package com.tencent.cloud.smh.user.model

/**
 * 存在病毒文件
 */
data class RestoreVirusDetectionItem(
    /**
     * 空间id
     */
    val spaceId: String,
    /**
     * 文件或文件夹绝对路径列表
     */
    val path: List<String>
)
