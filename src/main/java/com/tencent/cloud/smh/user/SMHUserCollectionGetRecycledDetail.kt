/*
 * Looks up the detail of one recycled item in a space and returns it as RecycledDetail.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.getData
import com.tencent.cloud.smh.user.model.RecycledDetail

internal suspend fun fetchRecycledDetail(
    organizationId: Long,
    spaceId: String,
    recycledItemId: Long,
    fileOrganizationId: Long?,
    token: String,
): RecycledDetail {
    // The service takes token before fileOrganizationId, which differs from this function's
    // parameter order, and a null fileOrganizationId is passed on as null.
    return SMHUserService.shared.getRecycledInfo(
        organizationId,
        spaceId,
        recycledItemId,
        token,
        fileOrganizationId
    ).getData()
}
