/*
 * Wraps a list of RestoreVirusDetectionItem entries, each holding one space id and its paths, into
 * a single request.
 */
package com.tencent.cloud.smh.user.model

data class RestoreVirusDetectionRequest(
    /**
     * 存在病毒文件列表
     */
    val restoreItems: List<RestoreVirusDetectionItem>
)
