/*
 * Verifies an SMS code together with captcha values through the shared user service and returns
 * the response's data after calling addHttpsPrefix on each organization.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.data
import com.tencent.cloud.smh.user.model.RegisterOfficialFreeRequest

/**
 * 校验短信验证码，返回登录身份
 *
 * @param captchaTicket 验证码 ticket
 * @param captchaRandstr 验证码 randstr
 * @param deviceName 设备名称
 */
suspend fun verifySmsCodeOfficialFree(
    captchaTicket: String,
    captchaRandstr: String,
    deviceName: String,
    registerOfficialFreeRequest: RegisterOfficialFreeRequest,
    token: String,
) =
    SMHUserService.shared.verifySmsCodeOfficialFree(
        deviceName,
        captchaTicket,
        captchaRandstr,
        token,
        0,
        registerOfficialFreeRequest
    ).data.apply {
        // apply changes the returned data in place and then returns that same object, so callers
        // get organizations that have already been through addHttpsPrefix.
        organizations.forEach {
            it.addHttpsPrefix()
        }
    }
