/*
 * Fetches one page of directory authority entries for an organization from the shared SMH user
 * service. The response data is unwrapped with the imported data extension and run through
 * addAvatarScheme before it is returned.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.data

import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.user.model.DirectoryAuthorityList
import com.tencent.cloud.smh.user.model.DirectoryAuthorityListOrderBy
import com.tencent.cloud.smh.user.model.DirectoryAuthorityListStatus
import com.tencent.cloud.smh.user.model.DirectoryAuthorityListType

/**
 * Only status, page, pageSize and orderByType may be null, and they are forwarded to the service
 * unchanged.
 */
suspend fun listDirectoryAuthority(
    organizationId: Long,
    type: DirectoryAuthorityListType,
    status: DirectoryAuthorityListStatus?,
    page: Int?,
    pageSize: Int?,
    orderBy: DirectoryAuthorityListOrderBy,
    orderByType: OrderDirection?,
    credential: String
): DirectoryAuthorityList {
    // The arguments are passed in the same order as this function's parameters.
    return SMHUserService.shared.listDirectoryAuthority(
        organizationId,
        type,
        status,
        page,
        pageSize,
        orderBy,
        orderByType,
        credential
    ).data.addAvatarScheme()
}
