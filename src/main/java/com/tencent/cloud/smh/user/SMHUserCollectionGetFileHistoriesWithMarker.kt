/*
 * Marker-based counterpart to the page-numbered history fetch. It returns a suspend closure that,
 * once handed a token, asks the service for history after the given marker and rewrites each
 * record's creator avatar via httpsPrefix.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.model.HistoryMediaContent
import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.cloud.smh.api.retrofit.getData
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cloud.smh.user.model.httpsPrefix

/**
 * The orderDirection argument feeds the service's orderByType parameter. The named arguments keep
 * that mapping correct regardless of position.
 */
internal fun smhUserCollectionGetFileHistoriesWithMarker(
    organization: Organization,
    spaceId: String,
    smhKey: String,
    marker: String,
    limit: Int,
    orderBy: OrderType,
    orderDirection: OrderDirection,
    spaceOrgId: Long?
): suspend (String) -> HistoryMediaContent = { token ->
    // The fourth service parameter is left at its default value
    SMHUserService.shared.getFileHistoriesWithMarker(
        organization.id,
        spaceId,
        smhKey,
        marker = marker,
        limit = limit,
        orderBy = orderBy,
        orderByType = orderDirection,
        spaceOrgId = spaceOrgId,
        userToken = token
    )
        .getData().also { data -> data.contents.forEach { it.createdUserAvatar = it.createdUserAvatar.httpsPrefix() } }
}
