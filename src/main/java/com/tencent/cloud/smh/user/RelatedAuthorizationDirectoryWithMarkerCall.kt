/*
 * Fetches directories related to authorization using marker paging instead of page numbers: the
 * caller supplies the eTag, marker and limit and gets the directory contents from data.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.cloud.smh.api.retrofit.data
import com.tencent.cloud.smh.user.model.DirectoryContents

internal suspend fun relatedAuthorizationDirectoryWithMarkerCall(token: String, organizationId:Long, eTag:String, marker:String, limit:Int, orderBy: OrderType, orderByType: OrderDirection): DirectoryContents {
    // The token is passed by name as userToken, so argument order here does not have to follow the
    // service signature.
    return SMHUserService.shared.relatedAuthorizationDirectoryWithMarker(
        organizationId = organizationId,
        eTag = eTag,
        marker = marker,
        limit = limit,
        orderBy = orderBy,
        orderByType = orderByType,
        userToken = token
    ).data
}
