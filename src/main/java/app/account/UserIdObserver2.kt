package app.account

import com.tencent.cloud.smh.user.model.UserToken
import com.tencent.dcloud.common.protocol.iblock.account.UserObserver

/**
 * Keeps the profile repository's user id in step with the session; logout clears it to null.
 */
class UserIdObserver2(private val repository: ProfileRepository) : UserObserver {
    override fun onUserLogin(userToken: UserToken) {
        repository.userId = userToken.userId
    }

    override fun onUserLogout() {
        repository.userId = null
    }
}
