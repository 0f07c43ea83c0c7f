package app.account

import android.app.Application
import app.bootstrap.ConfirmHistoryRestoreAction
import app.bootstrap.DownloadFactory
import app.bootstrap.PushFactory
import app.env.AppEnv
import app.service.BlockRegistry
import app.service.findBlock
import app.service.registerBlock
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.drive.dropBlockRegistry
import com.tencent.cloud.smh.user.SMHUserService
import com.tencent.cloud.smh.user.model.ShareDomain
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.share.IBShare
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// Job 105: the IBShare block as AppComponent registers it: a share's extraction code is checked
// with the user's token, and a link's URL takes a usable custom domain first.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShareBlockTest {
    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.start()
        SMHUserService.initRetrofit("http://${server.hostName}:${server.port}")
        AppEnv.init(RuntimeEnvironment.getApplication())
        resetRegistry()
        registerBlock(IBAccount::class.java, async = false, factory = DownloadFactory.instance)
        registerBlock(IBOrganization::class.java, async = false, factory = PushFactory.instance)
        registerBlock(IBShare::class.java, async = false, factory = ConfirmHistoryRestoreAction)
    }

    @After
    fun tearDown() {
        server.shutdown()
        resetRegistry()
    }

    private fun resetRegistry() {
        dropBlockRegistry()
        BlockRegistry.getInstance().context = RuntimeEnvironment.getApplication()
    }

    @Test
    fun extractionCodeIsCheckedAndTheLinkUsesAUsableCustomDomain() = runBlocking {
        val share = findBlock<IBShare>()
        server.enqueue(MockResponse().setBody("""{"userId":"42","userToken":"tok","startTime":0,"expiresIn":3600,"organizations":[]}"""))
        findBlock<IBAccount>().loginWithSMSCode("86", "13800000000", "123456", "phone", null, null)
        server.takeRequest()

        server.enqueue(MockResponse().setBody("""{"spaceId":"s1","accessToken":"at"}"""))
        val verified = share.verifyShareExtractionCode("12", "abcd")
        assertEquals("at", (verified as SMHResult.Success).value.accessToken)
        assertEquals("/user/v1/share/verify-extraction-code/12?extractionCode=abcd&user_token=tok", server.takeRequest().path)

        val domains = listOf(ShareDomain("a.example", false, 0), ShareDomain("b.example", true, 2), ShareDomain("c.example", true, 0))
        assertEquals("https://c.example/web/share/r1", share.buildShareUrl(false, domains, "r1", null))
        assertEquals("https://a.example/web/share/r1", share.buildShareUrl(false, domains.take(2), "r1", null))
        assertEquals("${AppEnv.resolveServerUrl()}/web/share/r1", share.buildShareUrl(true, domains, "r1", null))
    }
}
