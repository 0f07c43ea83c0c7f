/*
 * Builds a placeholder token with empty strings and zero times, so isValid returns false.
 */
@file:JvmName("UserTokenKt")

package com.tencent.cloud.smh.user.model

fun emptyUserToken(): UserToken {
    return UserToken(
        userId = "",
        token = "",
        startTime = 0,
        expiresIn = 0,
    )
}
