/*
 * Drives the account block found after the app's blocks are registered, with the user API pointed
 * at a MockWebServer. Each test saves a user token, queues server errors, and checks whether the
 * stored token survives. Errors come in either through checkOfficialFree or by calling the token
 * provider's refresh directly.
 */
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
import com.tencent.cloud.smh.user.SMHUserService
import com.tencent.cloud.smh.drive.idleUntil
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

// Job 12, the forced side: the account block's token provider never refreshes a rejected token;
// it logs the user out and hands the server's error on; the error handler shows the error's text.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountTokenProviderTest {
    /**
     * Kotlin runs init blocks and property initializers in textual order, so the blocks are
     * registered before account below looks one up.
     */
    init { registerBlocksAsAppComponent() }
    private val account = findBlock(IBAccount::class.java) as AccountImpl
    /**
     * Points the user API at the mock server, without a trailing slash, as the test object is
     * built, so every request below reaches it.
     */
    private val server = MockWebServer().also { SMHUserService.initRetrofit(it.url("/").toString().trimEnd('/')) }

    @After
    fun tearDown() = server.shutdown()
    private val token = UserToken("u1", "t1", System.currentTimeMillis(), 3600)

    /**
     * Expects the refresh to throw the very exception carried in the reason. fail() throws an
     * AssertionError, which is not an ApiException2, so a refresh that returns instead of throwing
     * still fails the test.
     */
    private fun refreshFails(failing: UserToken, reason: RefreshTokenReason) = runBlocking {
        try {
            account.tokenProvider.refreshUserToken(failing, reason)
            fail()
        } catch (e: ApiException2) {
            assertSame(reason.exception, e)
        }
    }

    @Test
    fun aTokenTheServerRejectsLogsOut() {
        // With a token saved, checkOfficialFree sends a request carrying it.
        account.localStore.saveUserToken(token)
        server.enqueue(MockResponse().setResponseCode(403).setBody("""{"code":"InvalidUserToken","message":"token expired"}"""))
        // A 403 with InvalidUserToken makes the check return false and clears the stored token.
        assertFalse(runBlocking { account.checkOfficialFree() })
        assertNull(account.localStore.currentUserToken)
    }

    // The server's errors reach the error handler with their code: its text is looked up, and a refused user is logged out.
    @Test
    fun aServerErrorShowsItsCodesTextAndARefusedUserIsLoggedOut() {
        account.localStore.saveUserToken(token)
        // A 404 FileNotFound only shows the text looked up for that code; the token is kept.
        server.enqueue(MockResponse().setResponseCode(404).setBody("""{"code":"FileNotFound","message":"no such file"}"""))
        runBlocking { account.checkOfficialFree() }
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast())
        assertEquals("t1", account.localStore.currentUserToken!!.token)

        server.enqueue(MockResponse().setResponseCode(403).setBody("""{"code":"UserNotAllowed","message":"not allowed"}"""))
        runBlocking { account.checkOfficialFree() }
        // The logout for UserNotAllowed is not finished when the call returns, so idleUntil keeps
        // idling until the token is gone.
        assertTrue(idleUntil { account.localStore.currentUserToken == null })
    }

    @Test
    fun aDisabledUserAtOrganizationLoginOrAStaleTokenKeepsTheSession() {
        account.localStore.saveUserToken(token)
        refreshFails(token, RefreshTokenReason("LoginOrganization", ApiException2("UserDisabled")))
        // The failing token "old" differs from the stored "t1". Neither this case nor UserDisabled
        // at organization login clears the session.
        refreshFails(token.copy(token = "old"), RefreshTokenReason("ListSpace", ApiException2("InvalidUserToken")))
        assertEquals("t1", account.localStore.currentUserToken!!.token)
    }
}
