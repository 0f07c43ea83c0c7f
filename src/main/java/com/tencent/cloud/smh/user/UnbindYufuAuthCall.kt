/*
 * Unbinds Yufu authorization for an organization, returning checkSuccess's Boolean.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.checkSuccess

internal suspend fun unbindYufuAuthCall(
    organizationId: Long,
    token: String
): Boolean = SMHUserService.shared.unbindYufuAuth(
    organizationId,
    token
).checkSuccess()
