/*
 * Submits a phone-change code to the shared user service and passes the response to checkSuccess.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.checkSuccess

suspend fun updatePhoneVerifyCode(
    countryCode: String,
    phoneNumber: String,
    code: String,
    token: String,
) = SMHUserService.shared.updatePhoneVerifyCode(
    countryCode,
    phoneNumber,
    code,
    token
).checkSuccess()
