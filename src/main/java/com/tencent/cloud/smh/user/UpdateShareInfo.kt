/*
 * Sends an updated share to the shared user service and returns the response's data with its url
 * rewritten.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.data
import com.tencent.cloud.smh.user.model.UpdateShareInfoRequest
import com.tencent.cloud.smh.user.model.httpsPrefix

suspend fun updateShareInfo(
    organizationId: Long,
    shareId: Long,
    updateShareInfoRequest: UpdateShareInfoRequest,
    token: String,
) = SMHUserService.shared.updateShareInfo(
    organizationId, shareId, token, updateShareInfoRequest
).data.apply {
    // httpsPrefix can return null, so the url falls back to an empty string.
    url = url.httpsPrefix() ?: ""
}
