/*
 * Returns only the available flag from the service's WeChat authorization check for an
 * organization and token.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.data

internal suspend fun wechatCheckAuth(organizationId: Long, token: String): Boolean = SMHUserService.shared
    .wechatCheckAuth(organizationId, token)
    .data.available
