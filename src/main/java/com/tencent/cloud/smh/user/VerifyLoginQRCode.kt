/*
 * Submits a login QR code for an organization to the shared user service and passes the response
 * to checkSuccess.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.checkSuccess

suspend fun verifyLoginQRCode(
    organizationId: Long,
    code: String,
    token: String,
) = SMHUserService.shared.verifyLoginQRCode(
    organizationId = organizationId,
    code = code,
    userToken = token,
).checkSuccess()
