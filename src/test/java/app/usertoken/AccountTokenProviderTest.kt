package app.usertoken

import android.app.Application
import app.account.AccountImpl
import app.api.ApiException2
import app.service.findBlock
import com.tencent.cloud.smh.drive.registerBlocksAsAppComponent
import com.tencent.cloud.smh.user.model.RefreshTokenReason
import com.tencent.cloud.smh.user.model.UserToken
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Job 12, the forced side: the account block's token provider never refreshes a rejected token;
// it logs the user out and hands the server's error on.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountTokenProviderTest {
    init { registerBlocksAsAppComponent() }
    private val account = findBlock(IBAccount::class.java) as AccountImpl
    private val token = UserToken("u1", "t1", System.currentTimeMillis(), 3600)

    private fun refreshFails(failing: UserToken, reason: RefreshTokenReason) = runBlocking {
        try {
            account.tokenProvider.refreshUserToken(failing, reason)
            fail()
        } catch (e: ApiException2) {
            assertSame(reason.exception, e)
        }
    }

    @Test
    fun aRejectedCurrentTokenLogsOutAndRethrows() {
        account.localStore.saveUserToken(token)
        refreshFails(token, RefreshTokenReason("ListSpace", ApiException2("InvalidUserToken")))
        assertNull(account.localStore.currentUserToken)
    }

    @Test
    fun aDisabledUserAtOrganizationLoginOrAStaleTokenKeepsTheSession() {
        account.localStore.saveUserToken(token)
        refreshFails(token, RefreshTokenReason("LoginOrganization", ApiException2("UserDisabled")))
        refreshFails(token.copy(token = "old"), RefreshTokenReason("ListSpace", ApiException2("InvalidUserToken")))
        assertEquals("t1", account.localStore.currentUserToken!!.token)
    }
}
