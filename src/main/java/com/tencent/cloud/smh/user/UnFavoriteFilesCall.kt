package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.checkSuccess
import com.tencent.cloud.smh.user.model.Organization

/**
 * 移出我的收藏夹
 *
 * @param organization 当前使用的企业
 * @param token 用户令牌
 * @param ids 文件ID列表
 */
internal suspend fun unFavoriteFilesCall(
    organization: Organization,
    ids: List<Long>,
    token: String
): Boolean = SMHUserService.shared.unFavoriteFiles(
    organization.id,
    ids.joinToString(","),
    token
).checkSuccess()
