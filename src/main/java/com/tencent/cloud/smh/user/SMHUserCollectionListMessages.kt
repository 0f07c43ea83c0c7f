/*
 * Fetches a page of messages, optionally filtered by type and read state, from the shared SMH user
 * service. Both avatar fields on each message are rewritten with httpsPrefix before the result is
 * returned.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.data

import com.tencent.cloud.smh.user.model.GetMessagesResult
import com.tencent.cloud.smh.user.model.MessageType
import com.tencent.cloud.smh.user.model.ReadState
import com.tencent.cloud.smh.user.model.httpsPrefix

/**
 * 获取消息内容
 * @param page
 * @param pageSize
 * @param type
 * @param readState
 * @param organizationId
 * @param credential
 */
suspend fun listMessages(
    organizationId: Long,
    page: Int,
    pageSize: Int,
    type: MessageType?,
    readState: ReadState?,
    credential: String
): GetMessagesResult {
    val messages =
        SMHUserService.shared.listMessages(
            organizationId,
            page,
            pageSize,
            type,
            readState,
            credential
        ).data
    // The dynamic listings use a safe call, but here contents is iterated directly.
    messages.contents.forEach {
        // Both avatar fields are replaced in place on the same message objects that are returned.
        it.notifiedByAvatar = it.notifiedByAvatar.httpsPrefix()
        it.toUserAvatar = it.toUserAvatar.httpsPrefix()
    }
    return messages
}
