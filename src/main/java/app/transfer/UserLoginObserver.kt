/*
 * Links account events to per-user storage. Login opens the databases for the token's userId using
 * the transfer manager's context. Logout launches pauseAndClearTasksAction on AsyncExecutors.scope
 * and returns without waiting for it.
 */
package app.transfer

import com.tencent.cloud.smh.user.model.UserToken
import com.tencent.dcloud.common.protocol.iblock.account.UserObserver

import app.db.session.FileDbHolder
import app.db.session.pauseAndClearTasksAction
import app.service.AsyncExecutors

import kotlinx.coroutines.launch

class UserLoginObserver(private val transferManager: TransferManager): UserObserver {

    override fun onUserLogin(userToken: UserToken){
        FileDbHolder.openUserDatabases(transferManager.context, userToken.userId)
    }

    override fun onUserLogout(){
        AsyncExecutors.scope.launch(block = pauseAndClearTasksAction)
    }
}
