/*
 * Logs the receiver user token into an organization and returns the response's checkSuccess
 * result.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.checkSuccess

suspend fun String.loginOrganization(organizationId: Long): Boolean {
    return SMHUserService.shared
        .loginOrganization(organizationId, this)
        .checkSuccess()
}
