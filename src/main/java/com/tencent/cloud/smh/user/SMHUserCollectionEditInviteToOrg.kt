package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.checkSuccess
import com.tencent.cloud.smh.user.model.EditInviteRequestToOrg

/**
 * 编辑企业邀请码
 *
 * @param organizationId 请求的组织 ID
 * @param code 邀请码
 * @param request 编辑企业邀请的请求对象 [EditInviteRequestToOrg]
 * @param target 对象范围
 *
 * @return 是否编辑成功
 * */
suspend fun SMHUserCollection.editInviteToOrg(
    organizationId: Long,
    code: String,
    request: EditInviteRequestToOrg
) : Boolean = withValidUserToken { target ->

    // Mirrors the group variant: target keeps its name, request goes as org, and checkSuccess
    // gives the Boolean.
    SMHUserService.shared.editInviteToOrg(
        organizationId = organizationId,
        code = code,
        userToken = target,
        editInviteRequestToOrg = request
    ).checkSuccess()
}
