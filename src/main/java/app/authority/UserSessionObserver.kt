/*
 * Clears both authority contexts held by the given AuthorityManager when the user logs out; login
 * leaves them untouched.
 */
package app.authority

import com.tencent.cloud.smh.user.model.UserToken
import com.tencent.dcloud.common.protocol.iblock.account.UserObserver

class UserSessionObserver(private val store: AuthorityManager) : UserObserver {

    override fun onUserLogout() {
        store.myContext = null
        store.authorizedToMeContext = null
    }

    override fun onUserLogin(userToken: UserToken) {
    }
}
