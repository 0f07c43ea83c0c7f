/*
 * Clears SpaceManager's cached spaces when the user logs out and does nothing on login.
 */
package app.share2

import com.tencent.cloud.smh.user.model.UserToken
import com.tencent.dcloud.common.protocol.iblock.account.UserObserver

class SpaceAccountObserver : UserObserver {

    override fun onUserLogin(userToken: UserToken) {}

    override fun onUserLogout() {
        SpaceManager.clean()
    }
}
