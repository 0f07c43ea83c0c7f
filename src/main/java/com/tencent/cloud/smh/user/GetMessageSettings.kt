/*
 * Retrieves an organization's message settings with the caller's token and returns the payload
 * that getData extracts from the response.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.getData
import com.tencent.cloud.smh.user.model.MessageSettings

suspend fun getMessageSettings(
    organizationId: Long,
    token: String
): MessageSettings {
    return SMHUserService.shared.getMessageSettings(
        organizationId = organizationId,
        userToken = token
    ).getData()
}
