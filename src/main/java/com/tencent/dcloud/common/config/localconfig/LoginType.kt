package com.tencent.dcloud.common.config.localconfig

import androidx.annotation.Keep

/**
 * 登录方式
 */
@Keep
data class LoginType(
    val type: Int,
    val typeName: String,
    val extras: String = ""
)
