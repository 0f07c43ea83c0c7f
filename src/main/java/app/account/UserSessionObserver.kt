/*
 * Passes the user id to UserSettingRepository.setUserId on login, and null on logout.
 */
package app.account

import com.tencent.cloud.smh.user.model.UserToken
import com.tencent.dcloud.common.protocol.iblock.account.UserObserver

class UserSessionObserver(private val repository: UserSettingRepository) : UserObserver {
    override fun onUserLogin(userToken: UserToken) {
        UserSettingRepository.setUserId(repository, userToken.userId)
    }

    override fun onUserLogout() {
        UserSettingRepository.setUserId(repository, null)
    }
}
