/*
 * Marks all messages of one type as read for the receiver user token and returns the response's
 * checkSuccess result.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.checkSuccess
import com.tencent.cloud.smh.user.model.MessageType

suspend fun String.markAllMessagesHasRead(organizationId: Long, type: MessageType): Boolean {
    return SMHUserService.shared
        .markAllMessagesHasRead(organizationId, type, this)
        .checkSuccess()
}
