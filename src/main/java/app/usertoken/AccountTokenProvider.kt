/*
 * Supplies user tokens to the SMH client from UserTokenStore and handles refresh requests. No new
 * token is fetched. A missing or rejected token ends in the failure's exception being thrown,
 * usually after logging the account out.
 */
package app.usertoken

import com.tencent.cloud.smh.user.UserTokenProvider
import com.tencent.cloud.smh.user.model.RefreshTokenReason
import com.tencent.cloud.smh.user.model.UserToken
import com.tencent.cloud.smh.user.model.emptyUserToken
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import app.api.ApiException2

class AccountTokenProvider(val account: IBAccount, val tokenStore: UserTokenStore) :
    UserTokenProvider {
    override suspend fun provideUserToken(): UserToken {
        val userToken =
            tokenStore.currentUserToken
                ?: refreshUserToken(
                    emptyUserToken(),
                    RefreshTokenReason("", ApiException2("EmptyUserToken"))
                )
        checkNotNull(userToken)
        // This throttles writes so storage is touched at most about once a minute. For example, if
        // startTime is 90,000 ms old it is reset to now and saved, while at 30,000 ms nothing
        // changes.
        if (System.currentTimeMillis() - userToken.startTime > 60 * 1000) {
            userToken.startTime = System.currentTimeMillis()
            tokenStore.saveUserToken(userToken)
        }
        return userToken
    }

    /**
     * Always throws reason.exception. Logout happens only if the failing token is the one
     * currently stored, and not when the failure is LoginOrganization with code UserDisabled.
     */
    override suspend fun refreshUserToken(token: UserToken, reason: RefreshTokenReason): UserToken {
        if (token.token == tokenStore.currentUserToken?.token && !(reason.requestName == "LoginOrganization" && reason.exception.code == "UserDisabled")
        ) {
            account.logout()
        }
        throw reason.exception
    }

}
