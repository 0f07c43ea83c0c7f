/*
 * Calls SMHUserService.deregisterCancel for the organization and returns checkSuccess of its
 * response.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.checkSuccess

internal suspend fun deregisterCancel(
    token: String,
    organizationId: Long
): Boolean {
    return SMHUserService.shared.deregisterCancel(organizationId, token).checkSuccess()
}
