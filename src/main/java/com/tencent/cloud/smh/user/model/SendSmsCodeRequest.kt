/*
 * Phone details for an SMS code request, where both captcha fields default to null.
 */
package com.tencent.cloud.smh.user.model

data class SendSmsCodeRequest(
    val countryCode: String,
    val phoneNumber: String,
    val captchaTicket: String? = null,
    val captchaRandstr: String? = null,
)
