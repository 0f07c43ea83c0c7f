/*
 * Deletes the given share ids in one SMHUserService call and returns whether checkSuccess accepted
 * the response.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.checkSuccess

internal suspend fun deleteShares(token: String, organizationId: Long, shareIds: List<Long>): Boolean {
    val result =
        SMHUserService.shared.deleteShares(organizationId, token, shareIds).checkSuccess()
    return result
}
