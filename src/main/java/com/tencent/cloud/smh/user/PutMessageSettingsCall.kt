/*
 * Sends message settings for one organization through the shared user service, returning what
 * checkSuccess reports for the response.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.checkSuccess
import com.tencent.cloud.smh.user.model.MessageSettings

internal suspend fun putMessageSettingsCall(token: String, organizationId: Long, messageSettings: MessageSettings): Boolean {
    return SMHUserService.shared.putMessageSettings(organizationId, token, messageSettings).checkSuccess()
}
