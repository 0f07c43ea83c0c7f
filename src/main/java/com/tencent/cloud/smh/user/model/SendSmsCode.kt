/*
 * Carries a new country code and phone number, each defaulting to empty.
 */
package com.tencent.cloud.smh.user.model

data class SendSmsCode(
    val newCountryCode: String = "",
    val newPhoneNumber: String = ""
)
