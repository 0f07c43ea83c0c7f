package com.tencent.cloud.smh.user.model

import com.tencent.cloud.smh.user.SMHUserService

import com.tencent.cloud.smh.api.retrofit.checkSuccess

/**
 * deleteMessage 删除消息
 * @param organizationId   Organization Id
 * @param messageId        要删除的消息id
 * @param token            Your Token
 *
 * @return Boolean
 */
internal suspend fun deleteMessage(
    organizationId: Long,
    messageId: Long,
    token: String,
): Boolean = SMHUserService.shared
    .deleteMessage(organizationId, messageId, token)
    .checkSuccess()
