package app.account

import android.app.Application
import app.bootstrap.DownloadFactory
import app.service.BlockRegistry
import app.service.findBlock
import app.service.registerBlock
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.drive.dropBlockRegistry
import com.tencent.cloud.smh.user.SMHUserService
import com.tencent.cloud.smh.user.model.UserToken
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.account.UserObserver
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// Job 99: the IBAccount block as AppComponent registers it: SMS login, the stored token at the next start, log out.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountBlockTest {
    private val server = MockWebServer()
    private val events = mutableListOf<String>()

    @Before
    fun setUp() {
        server.start()
        SMHUserService.initRetrofit("http://${server.hostName}:${server.port}")
        dropBlockRegistry()
        BlockRegistry.getInstance().context = RuntimeEnvironment.getApplication()
        registerBlock(IBAccount::class.java, async = false, factory = DownloadFactory.instance)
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
        server.enqueue(MockResponse().setBody("""{"userId":"42","userToken":"tok","startTime":0,"expiresIn":3600,"organizations":[]}"""))

        assertTrue(account.loginWithSMSCode("86", "13800000000", "123456", "phone", null, null) is SMHResult.Success)
        assertTrue(server.takeRequest().path!!.startsWith("/user/v1/sign-in/verify-sms-code/86/13800000000/123456?"))
        assertEquals(listOf("in:42:tok"), events)

        // The next start finds the stored token.
        val restarted = AccountImpl()
        assertTrue(restarted.loginWithLocalStore() is SMHResult.Success)
        assertEquals("42", restarted.ensureUserId())

        account.logout()
        assertEquals(listOf("in:42:tok", "out"), events)
        assertTrue(AccountImpl().loginWithLocalStore() is SMHResult.Failure)
    }
}
