/*
 * Holds three required strings, idfv, model and system, as one request value.
 */
package com.tencent.cloud.smh.user.model

data class UserStoreRequest(
    val idfv: String,
    val model: String,
    val system: String
)
