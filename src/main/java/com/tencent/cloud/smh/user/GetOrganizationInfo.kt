/*
 * Fetches organization info with the caller's token, then rewrites its extension-data logo in
 * place before handing the object back.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.getData
import com.tencent.cloud.smh.user.model.OrganizationInfo
import com.tencent.cloud.smh.user.model.httpsPrefix

suspend fun getOrganizationInfo(
    organizationId: Long,
    token: String
): OrganizationInfo {
    return SMHUserService.shared.getOrganizationInfo(
        organizationId = organizationId,
        userToken = token
    ).getData().also {
        // The object is mutated inside also, so callers only ever receive the logo already passed
        // through httpsPrefix.
        it.extensionData.logo = it.extensionData.logo.httpsPrefix()
    }
}
