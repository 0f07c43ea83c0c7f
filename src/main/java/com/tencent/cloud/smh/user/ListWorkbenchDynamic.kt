/*
 * Fetches workbench activity for an organization within an optional time range, using the receiver
 * string as the user token. It rewrites every operator avatar through httpsPrefix before returning
 * the data.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.data
import com.tencent.cloud.smh.user.model.DynamicActionTypeDetail
import com.tencent.cloud.smh.user.model.WorkbenchDynamicRequest
import com.tencent.cloud.smh.user.model.WorkbenchDynamicResult
import com.tencent.cloud.smh.user.model.httpsPrefix

suspend fun String.listWorkbenchDynamic(
    actionTypeDetail: Array<DynamicActionTypeDetail>?,
    startTime: String?,
    endTime: String?,
    organizationId: Long
): WorkbenchDynamicResult {
    return SMHUserService.shared.listWorkbenchDynamic(
        organizationId = organizationId,
        userToken = this,
        request = WorkbenchDynamicRequest(
            actionTypeDetail = actionTypeDetail?.joinToString(separator = "|"),
            startTime = startTime,
            endTime = endTime
        )
    ).data.also {
        // Null contents, lists or detail lists are skipped at each of the three levels.
        it.contents?.forEach { itItem ->
            itItem.list?.forEach { itList ->
                itList.details?.forEach { itDetails ->
                    itDetails.operatorAvatar = itDetails.operatorAvatar.httpsPrefix()
                }
            }
        }
    }
}
