package app.feed

import android.app.Application
import app.bootstrap.DownloadFactory
import app.bootstrap.PushFactory
import app.bootstrap.ReportFactory
import app.bootstrap.ConfigProviderFactory
import com.tencent.cloud.smh.drive.dropBlockRegistry
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import app.service.BlockRegistry
import app.service.findBlock
import app.service.registerBlock
import com.tencent.cloud.smh.user.SMHUserService
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.dcloud.common.protocol.iblock.IBFeed
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// Job 120: the IBFeed block as AppComponent registers it: a space's activity feed in the entered
// organization, paged on from the last marker until a refresh starts over.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FeedBlockTest {
    private val server = MockWebServer()
    private val feedBodies = mutableListOf<String>()

    @After
    fun tearDown() {
        server.shutdown()
        dropBlockRegistry()
    }

    private fun page(id: Int, more: Boolean) = """{"searchId":"x","hasMore":$more,"searchFinished":false,"total":{"value":2},
        "newNextMarker":"m$id","contents":[{"id":$id,"logType":"user","operationTime":"t","action":"a","actionType":"Login","orgId":7,"spaceId":"s1"}]}"""

    @Test
    fun aSpaceFeedPagesOnFromTheLastMarkerAndARefreshStartsOver() = runBlocking {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = MockResponse().setBody(
                when {
                    request.path!!.contains("sign-in") ->
                        """{"userId":"42","userToken":"tok","startTime":0,"expiresIn":3600,"organizations":[]}"""
                    request.path!!.startsWith("/user/v1/dynamic/7/list") -> synchronized(feedBodies) {
                        feedBodies += request.body.readUtf8()
                        page(feedBodies.size, feedBodies.size == 1)
                    }
                    else -> "{}"
                }
            )
        }
        server.start()
        SMHUserService.initRetrofit("http://${server.hostName}:${server.port}")
        dropBlockRegistry()
        BlockRegistry.getInstance().context = RuntimeEnvironment.getApplication()
        registerBlock(IBAccount::class.java, async = false, factory = DownloadFactory.instance)
        registerBlock(IBOrganization::class.java, async = false, factory = PushFactory.instance)
        registerBlock(IBFeed::class.java, async = false, factory = ReportFactory.instance)
        registerBlock(IBFileOpt.ISpace::class.java, async = false, factory = ConfigProviderFactory.instance)
        findBlock<IBAccount>().loginWithSMSCode("86", "13800000000", "123456", "phone", null, null)
        findBlock<IBOrganization>().loginOrganization(Organization(7, "org"), false)
        val feed = findBlock<IBFeed>()

        val first = feed.getFeedList("s1")
        assertEquals(Triple(true, true, listOf(1L)), Triple(first.first, first.second, first.third.map { it.id }))
        val second = feed.getFeedList("s1")
        assertEquals(Triple(false, false, listOf(2L)), Triple(second.first, second.second, second.third.map { it.id }))
        assertEquals(listOf(false, true), feedBodies.map { it.contains("m1") })

        assertEquals(true, feed.getFeedList("s1", reset = true).first)
    }
}
