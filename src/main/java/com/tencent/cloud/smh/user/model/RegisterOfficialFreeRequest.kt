/*
 * Carries an organization's name and business; role and scale default to null.
 */
package com.tencent.cloud.smh.user.model

data class RegisterOfficialFreeRequest(
    val orgName: String,
    val business: String,
    val role: String? = null,
    val scale: String? = null
)
