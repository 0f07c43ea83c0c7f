/*
 * Registered via IBAccount; receives the UserToken on login, nothing on logout.
 */
package com.tencent.dcloud.common.protocol.iblock.account

import com.tencent.cloud.smh.user.model.UserToken

/**
 * 及时响应账号变化。
 */
interface UserObserver {
    fun onUserLogin(userToken: UserToken)
    fun onUserLogout()
}
