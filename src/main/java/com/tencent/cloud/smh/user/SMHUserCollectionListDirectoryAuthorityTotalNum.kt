/*
 * Asks the shared SMH user service how many directory authority entries match the given type and
 * status, and returns only the totalNum field of the unwrapped response data.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.data

import com.tencent.cloud.smh.user.model.DirectoryAuthorityListStatus
import com.tencent.cloud.smh.user.model.DirectoryAuthorityListType

suspend fun listDirectoryAuthorityTotalNum(
    organizationId: Long,
    type: DirectoryAuthorityListType,
    status: DirectoryAuthorityListStatus,
    credential: String
): Long {
    return SMHUserService.shared.listDirectoryAuthorityTotalNum(
        organizationId,
        type,
        status,
        credential
    ).data.totalNum
}
