package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.checkSuccess
import com.tencent.cloud.smh.user.model.EditInviteRequestToGroup

/**
 * 编辑群组邀请码
 *
 * @param organizationId 请求的组织 ID
 * @param code 邀请码
 * @param request 编辑群组邀请的请求对象 [EditInviteRequestToGroup]
 * @param target 对象范围
 *
 * @return 是否编辑成功
 * */
suspend fun SMHUserCollection.editInviteToGroup(
    organizationId: Long,
    code: String,
    request: EditInviteRequestToGroup
) : Boolean = withValidUserToken { target ->
    // Unlike the share calls, target keeps its name here and request is passed as group;
    // checkSuccess gives the Boolean.
    SMHUserService.shared.editInviteToGroup(
        organizationId = organizationId,
        code = code,
        userToken = target,
        editInviteRequestToGroup = request
    ).checkSuccess()
}
