package app.account

import com.tencent.cloud.smh.user.model.UserToken
import com.tencent.dcloud.common.protocol.iblock.account.UserObserver

/**
 * Clears the organization session and its cached space users when the user logs out.
 */
class LogoutObserver(private val manager: OrganizationManagerImpl) : UserObserver {
    override fun onUserLogin(userToken: UserToken) {
    }

    override fun onUserLogout() {
        manager.clear()
    }
}
