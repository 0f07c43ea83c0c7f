package com.tencent.cloud.smh.user

import android.content.Context
import com.tencent.cloud.smh.SMHException
import com.tencent.cloud.smh.user.model.RefreshTokenReason
import exceptions.ApiException2

/**
 * 用户（组织）层面的接口集合：每次调用都带上 userTokenProvider 给出的 user_token
 */
class SMHUserCollection(
    val application: Context,
    val userTokenProvider: UserTokenProvider
) {

    /**
     * 用当前的 user token 执行 action；服务端判定凭证无效（401 或 UserDisabled）时，
     * 交给 userTokenProvider.refreshUserToken 处理，并用它换回的新凭证重试一次
     */
    suspend fun <T> withValidUserToken(action: suspend (String) -> T): T {
        val userToken = userTokenProvider.provideUserToken()
        return try {
            action(userToken.token)
        } catch (e: SMHException) {
            if (e.statusCode != 401 && e.errorCode != "UserDisabled") throw e
            val reason = RefreshTokenReason("", ApiException2(e.errorCode ?: e.statusCode.toString(), e.errorMessage))
            action(userTokenProvider.refreshUserToken(userToken, reason).token)
        }
    }
}

/**
 * 把一个取凭证（auth）后才发出的请求包成挂起函数，由调用方提供凭证
 */
internal fun <T> stringBlock(block: suspend (auth: String) -> T): suspend (String) -> T = block
