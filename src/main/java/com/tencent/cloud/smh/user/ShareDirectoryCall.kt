/*
 * Shares a directory and rewrites the returned url through httpsPrefix before returning the
 * result.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.data
import com.tencent.cloud.smh.user.model.ShareMediaRequest
import com.tencent.cloud.smh.user.model.ShareMediaResult
import com.tencent.cloud.smh.user.model.httpsPrefix

/**
 * The token comes before the request body in the service call, and url is replaced on the returned
 * object itself.
 */
internal suspend fun shareDirectoryCall(
    organizationId: Long,
    shareMediaRequest: ShareMediaRequest,
    token: String
): ShareMediaResult = SMHUserService.shared.shareDirectory(
    organizationId,
    token,
    shareMediaRequest
).data.apply { url = url.httpsPrefix() }
