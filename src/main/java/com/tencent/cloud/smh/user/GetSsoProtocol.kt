/*
 * Fetches a corporation's SSO protocol list from the shared user service and returns the body
 * unwrapped through data.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.data
import com.tencent.cloud.smh.user.model.SsoProtocolList

suspend fun getSsoProtocol(
    corpId: String
): SsoProtocolList {
    return SMHUserService.shared.getSsoProtocol(corpId).data
}
