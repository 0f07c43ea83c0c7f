/*
 * Lists directory authority entries by marker and limit rather than by page number. The result
 * goes through addAvatarScheme, as in the page-based listDirectoryAuthority.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.data

import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.user.model.DirectoryAuthorityList
import com.tencent.cloud.smh.user.model.DirectoryAuthorityListOrderBy
import com.tencent.cloud.smh.user.model.DirectoryAuthorityListStatus
import com.tencent.cloud.smh.user.model.DirectoryAuthorityListType

/**
 * Unlike the page-based variant, status is required here and only orderByType may be null, while
 * eTag is sent along with marker and limit.
 */
suspend fun listDirectoryAuthorityWithMarker(
    organizationId: Long,
    eTag: String,
    type: DirectoryAuthorityListType,
    status: DirectoryAuthorityListStatus,
    marker: String,
    limit: Int,
    orderBy: DirectoryAuthorityListOrderBy,
    orderByType: OrderDirection?,
    credential: String
): DirectoryAuthorityList {
    // Every argument is forwarded in declaration order, and nothing is checked locally before the
    // call.
    return SMHUserService.shared.listDirectoryAuthorityWithMarker(
        organizationId,
        eTag,
        type,
        status,
        marker,
        limit,
        orderBy,
        orderByType,
        credential
    ).data.addAvatarScheme()
}
