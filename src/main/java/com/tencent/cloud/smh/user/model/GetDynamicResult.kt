/*
 * Result page with paging flags, a required total, and optional hit count, contents and last hit.
 */
package com.tencent.cloud.smh.user.model

data class GetDynamicResult(
    val searchId: String,
    val hasMore: Boolean,
    val searchFinished: Boolean,
    val total: DynamicTotal,
    val hitsCount: Long? = null,
    @Deprecated(
        message = "已经过时了",
        replaceWith = ReplaceWith("newNextMarker"),
    )
    val nextMarker: Long? = null,
    val newNextMarker: String? = null,
    val contents: List<DynamicContent>? = null,
    val lastHit: DynamicContent? = null,
)
