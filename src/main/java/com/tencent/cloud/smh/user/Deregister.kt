/*
 * Requests deregistration for the organization and returns checkSuccess on the response as a
 * Boolean.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.checkSuccess

internal suspend fun deregister(
    token: String,
    organizationId: Long
): Boolean {
    return SMHUserService.shared.deregister(organizationId, token).checkSuccess()
}
