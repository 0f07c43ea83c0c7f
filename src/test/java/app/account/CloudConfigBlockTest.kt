/*
 * Checks that the cloud-config block fetches the logged-in user's config JSON, passes it to the
 * change listener, keeps a local copy, and reports null and drops that copy when the fetch fails.
 * The test points ServerConfig at the MockWebServer and answers config paths with configAnswer.
 * Because configAnswer is swapped mid-test, a failure can follow a success against the same
 * server. Each listener call is put into a blocking queue, so each poll waits up to 5 seconds for
 * the next call, in order.
 */
package app.account

import android.app.Application
import app.env.AppEnv
import app.lag.ServerConfig
import app.service.findBlock
import com.tencent.cloud.smh.drive.answerByPath
import com.tencent.cloud.smh.drive.registerBlocksAsAppComponent
import com.tencent.cloud.smh.drive.smsLoginAndEnter
import com.tencent.cloud.smh.drive.takeRequest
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
    @Volatile private var configAnswer: MockResponse = MockResponse().setBody("""{"enableConsoleLog":true,"enableFileLog":false}""")

    @Before
    fun setUp() {
        registerBlocksAsAppComponent()
        // answerByPath returns the base URL. Only config paths get configAnswer; null leaves every
        // other path to answerByPath's own answers.
        val url = server.answerByPath { if (it.path!!.startsWith("/mobile/Android/config/user/")) configAnswer else null }
        // The trailing slash makes the app's paths join the base URL directly.
        ServerConfig.serverUrl = "$url/"
        DnsSdk.init(RuntimeEnvironment.getApplication(), AppEnv.resolveHost().apiHost)
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun userLogSwitchesAreFetchedKeptAndClearedOnFailure() = runBlocking {
        smsLoginAndEnter(organization = null)
        val config = findBlock<IBCloudConfig>()
        val heard = LinkedBlockingQueue<List<UserConfig?>>()
        config.setOnUserConfigChangeListener(object : OnUserConfigChange {
            override fun onConfigChange(userConfig: UserConfig?) { heard.put(listOf(userConfig)) }
        })
        // Setting the listener gives one call at once with null, before anything is fetched.
        assertEquals(listOf(null), heard.poll(5, TimeUnit.SECONDS))

        config.getUserConfig()
        assertEquals(listOf(UserConfig(enableConsoleLog = true, enableFileLog = false)), heard.poll(5, TimeUnit.SECONDS))
        // The file name is config_<userId>.json, followed by a t= query parameter.
        server.takeRequest("/mobile/Android/config/user/config_42.json?t=")
        // The cast to CloudConfigManager reaches loadLocalConfig, which reads the kept copy.
        assertEquals(true, (config as CloudConfigManager).loadLocalConfig()?.enableConsoleLog)

        configAnswer = MockResponse().setResponseCode(500)
        config.getUserConfig()
        // A 500 answer reaches the listener as null and, as the next line checks, clears the kept
        // copy.
        assertEquals(listOf(null), heard.poll(5, TimeUnit.SECONDS))
        assertNull(config.loadLocalConfig())
    }
}
