/*
 * Fetches one marker-paged batch of in-app messages for an organization through the shared
 * SMHUserService. Before the result goes to the caller, each message's avatar fields are replaced
 * with their httpsPrefix form.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.data
import com.tencent.cloud.smh.user.model.GetMessagesResult
import com.tencent.cloud.smh.user.model.MessageType
import com.tencent.cloud.smh.user.model.ReadState
import com.tencent.cloud.smh.user.model.httpsPrefix

/**
 * 通过 Marker 获取站内信
 *
 * @param marker 起始点
 * @param limit 分页大小
 * @param type 站内信类型
 * @param readState 已读状态
 */
public suspend fun listMessagesWithMarker(
    organizationId: Long,
    eTag: String? = null,
    marker: String? = null,
    limit: Int,
    type: MessageType? = null,
    readState: ReadState? = null,
    token: String
): GetMessagesResult {

    val response = SMHUserService.shared.listMessagesWithMarker(
        organizationId = organizationId,
        eTag = eTag,
        marker = marker,
        limit = limit,
        type = type,
        readState = readState,
        userToken = token
    )
    val result = response.data
    // Both the notifier and recipient avatars are reassigned in place on the objects returned by
    // response.data, so callers only see the httpsPrefix form. An empty contents list skips this
    // step.
    result.contents.forEach {
        it.notifiedByAvatar = it.notifiedByAvatar.httpsPrefix()
        it.toUserAvatar = it.toUserAvatar.httpsPrefix()
    }
    return result
}
