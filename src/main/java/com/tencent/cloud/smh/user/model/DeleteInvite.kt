package com.tencent.cloud.smh.user.model

import com.tencent.cloud.smh.user.SMHUserService

import com.tencent.cloud.smh.api.retrofit.checkSuccess

/**
 * deleteInvite 删除邀请
 * @param organizationId Organization Id
 * @param code           邀请码
 * @param token          Your Token
 */
internal suspend fun deleteInvite(
    organizationId: Long,
    code: String,
    token: String,
): Boolean = SMHUserService.shared
    .deleteInvite(organizationId, code, token).checkSuccess()
