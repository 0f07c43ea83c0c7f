/*
 * Runs the account block through SMS login, a second start and logout against a MockWebServer, and
 * records each observer callback as a string in events so both order and content can be compared.
 * A new AccountImpl plays the next start: it only sees what the first login stored, so its success
 * and then its failure after logout show that the token was written and then removed.
 */
package app.account

import android.app.Application
import app.service.findBlock
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.drive.answerByPath
import com.tencent.cloud.smh.drive.registerBlocksAsAppComponent
import com.tencent.cloud.smh.drive.takeRequest
import com.tencent.cloud.smh.user.model.UserToken
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.account.UserObserver
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Job 99: the IBAccount block as AppComponent registers it: SMS login, the stored token at the next start, log out.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountBlockTest {
    /**
     * Answered by answerByPath's own answers only, since setUp gives it no lambda.
     */
    private val server = MockWebServer()
    /**
     * Holds "in:<userId>:<token>" for each login and "out" for each logout, in the order the
     * observer is called.
     */
    private val events = mutableListOf<String>()

    @Before
    fun setUp() {
        server.answerByPath()
        // Registers the blocks so that findBlock hands back the same instances the app would use.
        registerBlocksAsAppComponent()
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun smsLoginTellsTheObserversIsRestoredAtTheNextStartAndLogoutEndsIt() = runBlocking {
        val account = findBlock<IBAccount>()
        account.registerAccountObserver(object : UserObserver {
            override fun onUserLogin(userToken: UserToken) { events += "in:${userToken.userId}:${userToken.token}" }
            override fun onUserLogout() { events += "out" }
        })

        assertTrue(account.loginWithSMSCode("86", "13800000000", "123456", "phone", null, null) is SMHResult.Success)
        // The country code, number and SMS code are sent as path segments, and takeRequest matches
        // the request by this prefix.
        server.takeRequest("/user/v1/sign-in/verify-sms-code/86/13800000000/123456?")
        // Exactly one login event: user 42 and token "tok", both taken from answerByPath's login
        // answer.
        assertEquals(listOf("in:42:tok"), events)

        // The next start finds the stored token.
        val restarted = AccountImpl()
        // This AccountImpl was never logged in itself, so a Success means the first login stored
        // the token.
        assertTrue(restarted.loginWithLocalStore() is SMHResult.Success)
        assertEquals("42", restarted.ensureUserId())

        // The logout goes to the registered instance, so the same observer hears "out".
        account.logout()
        assertEquals(listOf("in:42:tok", "out"), events)
        // Nothing is stored after logout, so a fresh AccountImpl fails to restore.
        assertTrue(AccountImpl().loginWithLocalStore() is SMHResult.Failure)
    }
}
