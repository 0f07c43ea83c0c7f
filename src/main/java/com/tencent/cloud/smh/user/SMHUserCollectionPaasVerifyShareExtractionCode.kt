/*
 * Checks an extraction code for a share with the PaaS service and returns the reply data
 * unchanged.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.getData
import com.tencent.cloud.smh.user.model.VerifyShareExtractionCodeResult

internal suspend fun paasVerifyShareExtractionCode(
    libraryId: String,
    shareId: String,
    extractionCode: String,
    token: String
): VerifyShareExtractionCodeResult {
    return SMHUserService.shared.paasVerifyShareExtractionCode(libraryId, shareId, extractionCode, token).getData()
}
