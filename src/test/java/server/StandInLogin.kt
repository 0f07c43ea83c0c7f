package server

import app.account.AccountImpl
import app.env.AppEnv
import app.lag.ServerConfig
import app.service.findBlock
import com.tencent.cloud.smh.user.SMHUserService
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cloud.smh.user.model.UserToken
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import kotlinx.coroutines.runBlocking

/**
 * A fresh stand-in (its seed state) and the state that a sign-in leaves in the app: the stand-in's
 * session of [userId] in organization 1001, its user token stored, the organization entered.
 */
internal fun signInToStandIn(userId: Long = 1): ServerState {
    StandInServer.stop()
    val base = StandInServer.start()
    // The app's private-server setting, as PrivateServerFragment saves it.
    AppEnv.envSp.edit().putString("server", base).commit()
    ServerConfig.serverUrl = base
    SMHUserService.initRetrofit(base)
    val state = StandInServer.state
    val token = state.newToken()
    state.sessions[token] = ServerState.Session(userId, token, state.newToken(), 1001, System.currentTimeMillis() + 3_600_000)
    runBlocking {
        val account = findBlock(IBAccount::class.java) as AccountImpl
        val userToken = UserToken(userId.toString(), token, System.currentTimeMillis(), 3600)
        account.localStore.saveUserToken(userToken)
        account.updateUserToken(userToken)
        findBlock(IBOrganization::class.java).loginOrganization(Organization(1001, "星河科技有限公司", libraryId = "smh-lib-1001"), false)
    }
    return state
}
