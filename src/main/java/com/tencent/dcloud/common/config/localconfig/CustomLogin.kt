/*
 * Login screen config: a title, a subtitle and the login types offered.
 */
package com.tencent.dcloud.common.config.localconfig

import androidx.annotation.Keep

@Keep
data class CustomLogin(
    val loginTitle: String,
    val loginSubTitle: String,
    var loginTypes: List<LoginType>
) {
    init {
        // An empty loginTypes list falls back to two defaults, types 0 and 1.
        if (loginTypes.isEmpty()) {
            loginTypes = arrayListOf(
                LoginType(0, "手机号登录"),
                LoginType(1, "微信登录")
            )
        }
    }
}
