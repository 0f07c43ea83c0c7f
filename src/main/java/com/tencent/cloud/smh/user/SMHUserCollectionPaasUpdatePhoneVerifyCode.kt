/*
 * Confirms a phone number change by sending the received SMS code to the PaaS service, together
 * with the new country code and number. The code comes from a paasUpdatePhoneSendCode request for
 * the same number.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.checkSuccess
import com.tencent.cloud.smh.user.model.VerifySmsCodeRequest

internal suspend fun paasUpdatePhoneVerifyCode(
    countryCode: String,
    phoneNumber: String,
    code: String,
    libraryId: String,
    token: String
): Boolean {
    return SMHUserService.shared.paasUpdatePhoneVerifyCode(
        libraryId = libraryId,
        accessToken = token,
        verifySmsCodeRequest = VerifySmsCodeRequest(
            countryCode = countryCode,
            phoneNumber = phoneNumber,
            smsCode = code
        )
    ).checkSuccess()
}
