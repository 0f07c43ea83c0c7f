/*
 * Asks the shared user service to send an SMS code for a library and code type. The phone number
 * and the captcha ticket and randstr are packed into one request body. Nothing is returned;
 * checkSuccess validates the response.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.checkSuccess
import com.tencent.cloud.smh.user.model.SendSmsCodeRequest
import com.tencent.cloud.smh.user.model.SendSmsCodeType

suspend fun paasSendSMSCode(
    libraryId: String,
    type: SendSmsCodeType,
    countryCode: String,
    phoneNumber: String,
    captchaTicket: String,
    captchaRandstr: String
) {
    // The third argument is always the literal true, so callers cannot change it.
    SMHUserService.shared.paasSendSmsCode(
        libraryId,
        type,
        true,
        sendSmsCodeRequest = SendSmsCodeRequest(
            countryCode,
            phoneNumber,
            captchaTicket,
            captchaRandstr
        )
    ).checkSuccess()
}
