package app.usertoken

import com.tencent.cloud.smh.user.model.UserToken
import com.tencent.dcloud.common.protocol.iblock.account.UserObserver

/**
 * The token of the logged-in user and the observers told of each login and logout; AccountImpl
 * reads and changes both under a lock on this object.
 */
class UserSession {
    var token: UserToken? = null
    val observers = mutableListOf<UserObserver>()
}
