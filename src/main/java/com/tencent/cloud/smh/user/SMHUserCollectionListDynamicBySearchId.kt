/*
 * Fetches dynamic entries for a search id with an optional numeric marker, then rewrites each
 * entry's operatorAvatar with httpsPrefix.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.data

import com.tencent.cloud.smh.user.model.GetDynamicResult
import com.tencent.cloud.smh.user.model.httpsPrefix

/**
 * 获取动态
 * @param searchId
 * @param marker
 * @param spaceOrgId
 * @param organizationId
 * @param credential
 */
suspend fun listDynamicBySearchId(
    organizationId: Long,
    searchId: String,
    marker: Long?,
    spaceOrgId: Long?,
    credential: String
): GetDynamicResult {
    // Here marker is a Long, whereas listDynamic takes it as a String inside its request object.
    val dynamic = SMHUserService.shared.listDynamicBySearchId(
        organizationId, searchId, marker, spaceOrgId, credential
    ).data
    // A null contents list skips the rewrite.
    dynamic.contents?.forEach {
        it.operatorAvatar = it.operatorAvatar.httpsPrefix()
    }
    return dynamic
}
