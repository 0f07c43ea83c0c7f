/*
 * Stores the logged-in user id in pendingUrl, where it names the shared-media database, and clears
 * it on logout.
 */
package app.account

import com.tencent.cloud.smh.user.model.UserToken
import com.tencent.dcloud.common.protocol.iblock.account.UserObserver

class UserIdObserver(private val repository: ShareManager) : UserObserver {
    override fun onUserLogin(
        userToken: UserToken
    ) {
        repository.pendingUrl = userToken.userId
    }

    override fun onUserLogout() {
        repository.pendingUrl = null
    }
}
