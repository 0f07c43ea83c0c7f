/*
 * Supplies user tokens: one call fetches a token, the other trades an invalid token and a reason
 * for a fresh one.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.user.model.RefreshTokenReason
import com.tencent.cloud.smh.user.model.UserToken

@Suppress("unused")
interface UserTokenProvider {

    suspend fun provideUserToken(): UserToken

    suspend fun refreshUserToken(invalidUserToken: UserToken, reason: RefreshTokenReason): UserToken

}
