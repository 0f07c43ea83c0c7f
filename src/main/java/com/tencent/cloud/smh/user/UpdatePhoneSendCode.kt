/*
 * Requests a phone-change code through the shared user service and returns the response's data;
 * both captcha fields default to null.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.data

suspend fun updatePhoneSendCode(
    countryCode: String,
    phoneNumber: String,
    token: String,
    captchaTicket: String? = null,
    captchaRandstr: String? = null,
) = SMHUserService.shared.updatePhoneSendCode(countryCode, phoneNumber, token, captchaTicket, captchaRandstr).data
