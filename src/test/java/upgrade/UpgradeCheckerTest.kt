/*
 * Points ServerConfig.serverUrl at a MockWebServer, queues five responses and calls
 * UpgradeChecker.shouldUpdate five times, so each call consumes the next response in order. DnsSdk
 * is initialised after the URL is set, with the API host that AppEnv resolves.
 */
package upgrade

import android.app.Application
import app.env.AppEnv
import app.lag.ServerConfig
import dns.DnsSdk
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

// The upgrade check (job 77): the config JSON on the app's server decides whether a newer
// version or build is offered; a failed check offers nothing.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UpgradeCheckerTest {

    private val server = MockWebServer()

    @Before
    fun start() {
        server.start()
        AppEnv.init(RuntimeEnvironment.getApplication())
        ServerConfig.serverUrl = "http://${server.hostName}:${server.port}/"
        DnsSdk.init(RuntimeEnvironment.getApplication(), AppEnv.resolveHost().apiHost)
    }

    @After
    fun stop() = server.shutdown()

    private fun config(code: Int, buildNo: Int) = MockResponse().setBody(
        """{"dstVersion":"2.7.0","force":false,"changeLog":["a"],"apkUrl":"http://x/a.apk","code":$code,"dstBuildNo":$buildNo}"""
    )

    @Test
    fun aNewerCodeOrANewerBuildOfThisCodeIsOfferedAndAFailedCheckIsNot() = runBlocking {
        val checker = UpgradeChecker(RuntimeEnvironment.getApplication())
        server.enqueue(config(1020608, 0))
        // The expectations fit an app at code 1020607, build 100000. A higher code is offered at
        // build 0. The same code is offered only with a higher build: 100001 yes, 100000 no. The
        // lower code 1020606 is not offered, even at build 999999.
        server.enqueue(config(1020607, 100001))
        server.enqueue(config(1020607, 100000))
        server.enqueue(config(1020606, 999999))
        // A 500 answer must give false from shouldUpdate rather than an exception.
        server.enqueue(MockResponse().setResponseCode(500))

        assertEquals(listOf(true, true, false, false, false), List(5) { checker.shouldUpdate() })
        // takeRequest gives the first of the five requests, so only its path is checked.
        assertEquals("/mobile/Android/config/upgrade.json", server.takeRequest().requestUrl!!.encodedPath)
    }
}
