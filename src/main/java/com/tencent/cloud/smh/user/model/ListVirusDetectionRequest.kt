/*
 * Wraps the list of space items sent when listing virus detection entries.
 */
package com.tencent.cloud.smh.user.model

data class ListVirusDetectionRequest(
    val spaceItems: List<RequestSpaceItem>,
)
