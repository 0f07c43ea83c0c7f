/*
 * Requests an SSO URL for a corporation from the shared user service and returns the unwrapped
 * body; ssoWay is optional and is passed on as given.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.data
import com.tencent.cloud.smh.user.model.SsoUrlBean

suspend fun getSsoUrl(
    corpId: String,
    ssoWay: String?
): SsoUrlBean {
    return SMHUserService.shared.getSsoUrl(corpId, ssoWay).data
}
