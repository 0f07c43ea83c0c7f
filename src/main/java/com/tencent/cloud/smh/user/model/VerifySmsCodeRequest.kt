/*
 * Bundles country code, phone number and SMS code as three required strings.
 */
package com.tencent.cloud.smh.user.model

data class VerifySmsCodeRequest(
    val countryCode: String,
    val phoneNumber: String,
    val smsCode: String
)
