/*
 * Marker-paged form of listVirusDetection: it sends the same space-item body and ordering, but
 * passes eTag, marker and limit instead of page and pageSize, and returns the unwrapped data
 * unchanged.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.retrofit.data
import com.tencent.cloud.smh.user.model.GetVirusDetectionOrderType
import com.tencent.cloud.smh.user.model.ListVirusDetectionRequest
import com.tencent.cloud.smh.user.model.ListVirusDetectionResult
import com.tencent.cloud.smh.user.model.RequestSpaceItem

suspend fun String.listVirusDetectionWithMarker(
    spaceItems: List<RequestSpaceItem>,
    organizationId: Long,
    eTag: String? = null,
    marker: String? = null,
    limit: Int,
    orderBy: GetVirusDetectionOrderType? = null,
    orderByType: OrderDirection? = null
): ListVirusDetectionResult {
    return SMHUserService.shared.listVirusDetectionWithMarker(
        organizationId = organizationId,
        eTag = eTag,
        marker = marker,
        limit = limit,
        orderBy = orderBy,
        orderByType = orderByType,
        userToken = this,
        request = ListVirusDetectionRequest(spaceItems)
    ).data
}
