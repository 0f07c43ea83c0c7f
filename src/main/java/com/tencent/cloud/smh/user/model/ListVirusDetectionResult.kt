/*
 * Virus detection entries with a required total; eTag and next marker default to null.
 */
package com.tencent.cloud.smh.user.model

data class ListVirusDetectionResult(
    val contents: List<VirusDetectionContent>,
    val totalNum: Long,

    val eTag: String? = null,
    val nextMarker: String? = null
)
