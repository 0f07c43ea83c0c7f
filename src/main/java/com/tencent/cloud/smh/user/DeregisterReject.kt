/*
 * Passes organizationId, userId and token to SMHUserService.deregisterReject, in that order, and
 * returns checkSuccess of the response.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.checkSuccess

internal suspend fun deregisterReject(token: String,
                                      organizationId:Long,
                                      userId:Long):Boolean{
    return SMHUserService.shared.deregisterReject(organizationId,userId,token).checkSuccess()
}
