package app.account

import android.app.Application
import app.bootstrap.DownloadFactory
import app.bootstrap.UploadFactory
import app.env.AppEnv
import app.lag.ServerConfig
import app.service.BlockRegistry
import app.service.findBlock
import app.service.registerBlock
import com.tencent.cloud.smh.drive.dropBlockRegistry
import com.tencent.cloud.smh.user.SMHUserService
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.cloudconfig.IBCloudConfig
import com.tencent.dcloud.common.protocol.iblock.cloudconfig.OnUserConfigChange
import com.tencent.dcloud.common.protocol.iblock.cloudconfig.UserConfig
import dns.DnsSdk
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

// Job 122: the IBCloudConfig block as AppComponent registers it: the logged-in user's log switches
// come from the config JSON, are kept, and a failed fetch clears them.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CloudConfigBlockTest {
    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.start()
        AppEnv.init(RuntimeEnvironment.getApplication())
        ServerConfig.serverUrl = "http://${server.hostName}:${server.port}/"
        DnsSdk.init(RuntimeEnvironment.getApplication(), AppEnv.resolveHost().apiHost)
        SMHUserService.initRetrofit("http://${server.hostName}:${server.port}")
        resetRegistry()
        registerBlock(IBAccount::class.java, async = false, factory = DownloadFactory.instance)
        registerBlock(IBCloudConfig::class.java, async = false, factory = UploadFactory.instance)
    }

    @After
    fun tearDown() {
        ServerConfig.serverUrl = null
        server.shutdown()
        resetRegistry()
    }

    private fun resetRegistry() {
        dropBlockRegistry()
        BlockRegistry.getInstance().context = RuntimeEnvironment.getApplication()
    }

    @Test
    fun userLogSwitchesAreFetchedKeptAndClearedOnFailure() = runBlocking {
        server.enqueue(MockResponse().setBody("""{"userId":"42","userToken":"tok","startTime":0,"expiresIn":3600,"organizations":[]}"""))
        findBlock<IBAccount>().loginWithSMSCode("86", "13800000000", "123456", "phone", null, null)
        server.takeRequest()
        val config = findBlock<IBCloudConfig>()
        val heard = LinkedBlockingQueue<List<UserConfig?>>()
        config.setOnUserConfigChangeListener(object : OnUserConfigChange {
            override fun onConfigChange(userConfig: UserConfig?) { heard.put(listOf(userConfig)) }
        })
        assertEquals(listOf(null), heard.poll(5, TimeUnit.SECONDS))

        server.enqueue(MockResponse().setBody("""{"enableConsoleLog":true,"enableFileLog":false}"""))
        config.getUserConfig()
        assertEquals(listOf(UserConfig(enableConsoleLog = true, enableFileLog = false)), heard.poll(5, TimeUnit.SECONDS))
        assertTrue(server.takeRequest().path!!.startsWith("/mobile/Android/config/user/config_42.json?t="))
        assertEquals(true, (config as CloudConfigManager).loadLocalConfig()?.enableConsoleLog)

        server.enqueue(MockResponse().setResponseCode(500))
        config.getUserConfig()
        assertEquals(listOf(null), heard.poll(5, TimeUnit.SECONDS))
        assertNull(config.loadLocalConfig())
    }
}
