/*
 * Checks a share's extraction code through the shared user service and returns the response's
 * data.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.data

suspend fun verifyShareExtractionCode(
    shareId: Long,
    extractionCode: String,
    token: String,
) = SMHUserService.shared.verifyShareExtractionCode(shareId, extractionCode, token).data
