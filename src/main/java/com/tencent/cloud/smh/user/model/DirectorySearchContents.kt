/*
 * One page of directory search results; hasMore and searchFinished may be null, and nextMarker
 * defaults to null.
 */
package com.tencent.cloud.smh.user.model

data class DirectorySearchContents(
    val searchId: String,
    val hasMore: Boolean?,
    val searchFinished: Boolean?,
    val nextMarker: Long? = null,
    val contents: List<DirectorySearchItem>
)
