/*
 * Builds a deferred, page-numbered request for a file's history records. It runs only when given a
 * user token, then rewrites each record's creator avatar through httpsPrefix before returning.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.model.HistoryMediaContent
import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.cloud.smh.api.retrofit.getData
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cloud.smh.user.model.httpsPrefix

/**
 * Arguments are captured now and the organization contributes only its id; the token is passed
 * last to the service.
 */
internal fun smhUserCollectionGetFileHistories(
    organization: Organization,
    spaceId: String,
    smhKey: String,
    page: Int,
    pageSize: Int,
    orderBy: OrderType,
    orderByType: OrderDirection,
    spaceOrgId: Long?
): suspend (String) -> HistoryMediaContent = { token ->
    SMHUserService.shared.getFileHistories(
        organization.id,
        spaceId,
        smhKey,
        page,
        pageSize,
        orderBy,
        orderByType,
        spaceOrgId,
        token
    )
        .getData().also { data -> data.contents.forEach { it.createdUserAvatar = it.createdUserAvatar.httpsPrefix() } }
}
