/*
 * Fetches one page of a library's favorite files with the token that stringBlock supplies, then
 * marks every returned entry visible and gives it a numeric id.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.cloud.smh.api.retrofit.getData

/**
 * 分页查询文件收藏接口
 */
fun SMHUserService.Companion.paasGetFavoriteFilesWithMarkerBlock(
    libraryId: String,
    eTag: String?,
    marker: String?,
    limit: Int,
    orderBy: OrderType,
    orderDirection: OrderDirection,
) = stringBlock { auth ->
    SMHUserService.shared.paasGetFavoriteFilesWithMarker(
        libraryId = libraryId,
        eTag = eTag,
        marker = marker,
        limit = limit,
        orderBy = orderBy,
        orderByType = orderDirection,
        accessToken = auth
    ).getData().apply {
        contents.forEach {
            it.visible = true
            // The id is the 32-bit String hashCode of spaceId followed by inode, so equal pairs
            // always match, but distinct pairs can collide (for example, "s1"+"9" and "s"+"19"
            // both hash "s19").
            it.id = "${it.spaceId}${it.inode}".hashCode().toLong()
        }
    }
}
