/*
 * Asks the PaaS service to send an SMS code for changing the account's phone number, then returns
 * the requested number as a SendSmsCode.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.checkSuccess
import com.tencent.cloud.smh.user.model.SendSmsCode
import com.tencent.cloud.smh.user.model.SendSmsCodeRequest
import com.tencent.cloud.smh.user.model.SendSmsCodeType

internal suspend fun paasUpdatePhoneSendCode(
    libraryId: String,
    countryCode: String,
    phoneNumber: String,
    captchaTicket: String?,
    captchaRandstr: String?,
    token: String
): SendSmsCode {
    // The request uses the UPDATE_PHONE type, with autoSignUp fixed to false.
    SMHUserService.shared.paasSendSmsCode(
        libraryId = libraryId,
        smsCode = SendSmsCodeType.UPDATE_PHONE,
        autoSignUp = false,
        accessToken = token,
        sendSmsCodeRequest = SendSmsCodeRequest(
            countryCode = countryCode,
            phoneNumber = phoneNumber,
            captchaTicket = captchaTicket,
            captchaRandstr = captchaRandstr
        )
    ).checkSuccess()
    // The result is built from the inputs, not from the reply, so it holds exactly the country
    // code and number the caller passed.
    return SendSmsCode(
        newCountryCode = countryCode,
        newPhoneNumber = phoneNumber
    )
}
