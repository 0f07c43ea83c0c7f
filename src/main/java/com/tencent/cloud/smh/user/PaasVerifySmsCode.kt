/*
 * Submits an SMS verification code for a library to the shared user service and returns the login
 * identity read from the response body.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.data
import com.tencent.cloud.smh.user.model.PaaSLoginIdentity
import com.tencent.cloud.smh.user.model.VerifySmsCodeRequest

suspend fun paasVerifySmsCode(
    libraryId: String,
    deviceName: String,
    countryCode: String,
    phoneNumber: String,
    code: String
): PaaSLoginIdentity {
    // The device name goes to the service's clientId parameter, while country code, phone number
    // and code go in the request body.
    return SMHUserService.shared.paasVerifySmsCode(
        libraryId,
        clientId = deviceName,
        verifySmsCodeRequest = VerifySmsCodeRequest(
            countryCode,
            phoneNumber,
            code
        )
    ).data
}
