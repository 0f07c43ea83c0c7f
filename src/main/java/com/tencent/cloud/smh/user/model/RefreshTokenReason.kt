/*
 * Pairs a request name with the ApiException2 it produced.
 */
package com.tencent.cloud.smh.user.model

import app.api.ApiException2

data class RefreshTokenReason(
    val requestName: String,
    val exception: ApiException2
)
