package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.retrofit.data
import com.tencent.cloud.smh.user.model.UserStoreRequest

/**
 * @param idfv 设备ID
 * @param model 设备型号
 * @param system 手机系统
 */
suspend fun userStore(idfv: String, model: String, system: String, token: String) =
    SMHUserService.shared.userStore(token, UserStoreRequest(idfv, model, system)).data
