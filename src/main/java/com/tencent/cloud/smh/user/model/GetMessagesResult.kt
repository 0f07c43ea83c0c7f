/*
 * Holds message contents with Int counts for all, total and unread messages, plus unread system
 * and warn counts.
 */
package com.tencent.cloud.smh.user.model

data class GetMessagesResult(
    val allMessageNum: Int,
    val totalNum: Int,
    val unreadMessageNumber: Int,
    val unreadSystemMessageNumber: Int,
    val unreadWarnMessageNumber: Int,
    val contents: List<Message>,
    val eTag: String? = null,
    val nextMarker: String? = null,
)
