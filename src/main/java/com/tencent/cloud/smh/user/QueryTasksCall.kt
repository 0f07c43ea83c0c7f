/*
 * Queries an organization's tasks, whose ids are packed together in the single taskIdList string,
 * and returns the list of batch responses taken from data.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.model.BatchResponse
import com.tencent.cloud.smh.api.retrofit.data

internal suspend fun queryTasksCall(token: String,organizationId:Long,taskIdList:String): List<BatchResponse> {
    return SMHUserService.shared.queryTasks(
        organizationId = organizationId,
        taskIdList = taskIdList,
        userToken = token,
    ).data
}
