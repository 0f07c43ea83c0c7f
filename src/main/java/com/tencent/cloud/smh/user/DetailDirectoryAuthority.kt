/*
 * Loads a DirectoryAuthorityDetail by applyNo within the organization and unwraps it with getData.
 * It then returns the result of addAvatarScheme on that detail rather than the raw detail.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.getData
import com.tencent.cloud.smh.user.model.DirectoryAuthorityDetail

internal suspend fun detailDirectoryAuthority(token: String,
                                              organizationId:Long,
                                              applyNo:String
): DirectoryAuthorityDetail {
    val res = SMHUserService.shared.detailDirectoryAuthority(organizationId,applyNo,token).getData()
    return res.addAvatarScheme()
}
