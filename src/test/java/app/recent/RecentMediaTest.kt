package app.recent

import android.app.Application
import app.bootstrap.AuthorizedDirectoryDatabase
import app.bootstrap.ConfigProviderFactory
import app.bootstrap.DownloadFactory
import app.bootstrap.PushFactory
import app.bootstrap.TimerFactory
import app.service.BlockRegistry
import app.service.findBlock
import app.service.registerBlock
import com.tencent.cloud.smh.drive.dropBlockRegistry
import com.tencent.cloud.smh.user.SMHUserService
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// Job 113: the recently-used list that IBFileOpt.IRecent loads when an organization is entered.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecentMediaTest {
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun enteringAnOrganizationLoadsItsRecentFilesWithTheirFolders() = runBlocking {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = MockResponse().setBody(
                when {
                    request.path!!.contains("sign-in") ->
                        """{"userId":"42","userToken":"tok","startTime":0,"expiresIn":3600,"organizations":[]}"""
                    request.path!!.contains("recently-used") ->
                        """{"totalNum":2,"contents":[{"spaceId":"s1","name":"a.txt","path":["docs","a.txt"],"visible":true},
                           {"spaceId":"s1","name":"lost.txt","path":[]}]}"""
                    else -> "[]"
                }
            )
        }
        server.start()
        SMHUserService.initRetrofit("http://${server.hostName}:${server.port}")
        dropBlockRegistry()
        BlockRegistry.getInstance().context = RuntimeEnvironment.getApplication()
        registerBlock(IBAccount::class.java, async = false, factory = DownloadFactory.instance)
        registerBlock(IBOrganization::class.java, async = false, factory = PushFactory.instance)
        registerBlock(IBFileOpt::class.java, async = false, factory = AuthorizedDirectoryDatabase)
        registerBlock(IBFileOpt.ISpace::class.java, async = false, factory = ConfigProviderFactory.instance)
        registerBlock(IBFileOpt.IRecent::class.java, async = false, factory = TimerFactory.instance)

        findBlock<IBAccount>().loginWithSMSCode("86", "13800000000", "123456", "phone", null, null)
        // As AppUserObserver does on login: the user's databases open and the recent list registers.
        findBlock<IBFileOpt>().setUserId("42")
        findBlock<IBOrganization>().loginOrganization(Organization(7, "org"), false)

        val recent = findBlock<IBFileOpt.IRecent>() as RecentMediaRepository
        val content = withTimeout(5000) {
            while (recent.recentSource == null) Thread.sleep(20)
            recent.flow.first { it.items.isNotEmpty() }
        }
        val item = content.items.single()
        assertEquals(listOf("a.txt", "docs", "docs/a.txt"), listOf(item.name, item.path, item.smhkey))
        assertFalse(recent.hasMore())
    }
}
