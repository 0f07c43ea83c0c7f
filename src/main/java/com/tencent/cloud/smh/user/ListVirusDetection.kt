/*
 * Lists virus-detection results for the given space items in one organization through the shared
 * SMHUserService. The receiver string is the user token, and the unwrapped data is returned
 * unchanged.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.retrofit.data
import com.tencent.cloud.smh.user.model.GetVirusDetectionOrderType
import com.tencent.cloud.smh.user.model.ListVirusDetectionRequest
import com.tencent.cloud.smh.user.model.ListVirusDetectionResult
import com.tencent.cloud.smh.user.model.RequestSpaceItem

suspend fun String.listVirusDetection(
    spaceItems: List<RequestSpaceItem>,
    organizationId: Long,
    page: Int? = null,
    pageSize: Int? = null,
    orderBy: GetVirusDetectionOrderType? = null,
    orderByType: OrderDirection? = null
): ListVirusDetectionResult {
    return SMHUserService.shared.listVirusDetection(
        organizationId = organizationId,
        page = page,
        pageSize = pageSize,
        orderBy = orderBy,
        orderByType = orderByType,
        userToken = this,
        request = ListVirusDetectionRequest(spaceItems)
    ).data
}
