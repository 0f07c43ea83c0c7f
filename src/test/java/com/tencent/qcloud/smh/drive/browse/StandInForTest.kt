package com.tencent.qcloud.smh.drive.browse

import app.account.AccountImpl
import app.service.findBlock
import com.tencent.cloud.smh.drive.dropBlockRegistry
import com.tencent.cloud.smh.user.SMHUserService
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cloud.smh.user.model.UserToken
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import server.StandInServer

/**
 * The state a sign-in against the server stand-in leaves: the seed's user (1, 张伟) with a token it
 * issued, in organization 1001. The test class runs with @LazyApplication(LazyLoad.ON): the last
 * test's blocks are dropped before this test's app is created and registers its own.
 */
internal fun signedInToStandIn(userId: Long = 1) = runBlocking {
    dropBlockRegistry()
    RuntimeEnvironment.getApplication()
    val base = StandInServer.start()
    val session = StandInServer.state.signIn(StandInServer.state.user(userId)!!)
    (findBlock(IBAccount::class.java) as AccountImpl).localStore.saveUserToken(UserToken(userId.toString(), session.token, System.currentTimeMillis(), 3600))
    findBlock(IBOrganization::class.java).loginOrganization(Organization(1001, "星河科技有限公司", libraryId = "smh-lib-1001"), false)
    SMHUserService.initRetrofit(base)
}

/** Runs the main looper until [done] holds (the app's loads may hop threads first), for at most 10 s. */
internal fun idleUntil(done: () -> Boolean) {
    repeat(500) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(20)
    }
}
