package com.tencent.qcloud.smh.drive.browse

import app.account.AccountImpl
import app.service.findBlock
import com.tencent.cloud.smh.user.SMHUserService
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cloud.smh.user.model.UserToken
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import kotlinx.coroutines.runBlocking
import server.StandInServer

/** The state a sign-in against the server stand-in leaves: the seed's user (1, 张伟) with a token it issued, in organization 1001. */
internal fun signedInToStandIn(userId: Long = 1) = runBlocking {
    val base = StandInServer.start()
    val session = StandInServer.state.signIn(StandInServer.state.user(userId)!!)
    (findBlock(IBAccount::class.java) as AccountImpl).localStore.saveUserToken(UserToken(userId.toString(), session.token, System.currentTimeMillis(), 3600))
    findBlock(IBOrganization::class.java).loginOrganization(Organization(1001, "星河科技有限公司", libraryId = "smh-lib-1001"), false)
    SMHUserService.initRetrofit(base)
}
