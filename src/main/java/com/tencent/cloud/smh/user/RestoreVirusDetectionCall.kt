/*
 * Restores items held by virus detection in an organization, sending them in one request body and
 * returning what checkSuccess reports.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.checkSuccess
import com.tencent.cloud.smh.user.model.RestoreVirusDetectionItem
import com.tencent.cloud.smh.user.model.RestoreVirusDetectionRequest

internal suspend fun restoreVirusDetectionCall(token: String,restoreItems:List<RestoreVirusDetectionItem>,organizationId: Long): Boolean {
    // The list goes into the request unchanged, so an empty list is still sent.
    val request = RestoreVirusDetectionRequest(restoreItems = restoreItems)
    return SMHUserService.shared.restoreVirusDetection(organizationId, token, request).checkSuccess()
}
