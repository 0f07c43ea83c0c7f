/*
 * Builds a GetDynamicRequest from the filters and the marker, then sends it with the organization
 * id and credential through the shared SMH user service. Each returned entry's operatorAvatar is
 * then rewritten with httpsPrefix.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.data

import com.tencent.cloud.smh.user.model.DynamicActionTypeDetail
import com.tencent.cloud.smh.user.model.GetDynamicRequest
import com.tencent.cloud.smh.user.model.GetDynamicResult
import com.tencent.cloud.smh.user.model.httpsPrefix

/**
 * 获取动态信息
 */
suspend fun listDynamic(
    spaceId: String?,
    spaceOrgId: Long?,
    actionTypeDetail: Array<DynamicActionTypeDetail>,
    startTime: String?,
    endTime: String?,
    dirPath: String?,
    marker: String?,
    organizationId: Long,
    credential: String
): GetDynamicResult {
    // the seventh request parameter keeps its default value
    val getDynamicRequest = GetDynamicRequest(
        spaceId,
        spaceOrgId,
        actionTypeDetail.joinToString("|"),
        startTime,
        endTime,
        dirPath,
        marker = marker
    )
    // The request joins actionTypeDetail with "|", so two details whose toString values are A and
    // B become "A|B", and an empty array becomes an empty string.
    val dynamic =
        SMHUserService.shared.listDynamic(organizationId, credential, getDynamicRequest).data
    // When contents is null the loop is skipped and the result is returned as received.
    dynamic.contents?.forEach {
        // The avatar is changed in place, so the caller gets these rewritten values in the same
        // result object.
        it.operatorAvatar = it.operatorAvatar.httpsPrefix()
    }
    return dynamic

}
