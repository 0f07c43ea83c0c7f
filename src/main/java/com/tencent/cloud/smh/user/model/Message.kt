/*
 * Holds one message record as plain data; the two avatar fields are var, so they can be replaced
 * after construction while every other field stays fixed.
 */
package com.tencent.cloud.smh.user.model

data class Message(
    val id: Long,
    val title: String,
    val content: String,
    val toUserId: Long,
    val toUserNickname: String?,
    var toUserAvatar: String?,
    val notifiedBy: Long,
    val notifiedByNickname: String?,
    var notifiedByAvatar: String?,
    val type: MessageType = MessageType.ALARM,
    val typeDetail: String?,
    val hasRead: Boolean = true,
    val creationTime: String = "",
    val iconType: String = "",
    val linkType: String?,
    val linkName: String?,
    val linkUrl: String?
)
