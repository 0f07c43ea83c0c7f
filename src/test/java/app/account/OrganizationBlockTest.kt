package app.account

import android.app.Application
import app.bootstrap.DownloadFactory
import app.bootstrap.PushFactory
import app.deviceinfo.NetworkStateTracker
import app.service.BlockRegistry
import app.service.findBlock
import app.service.registerBlock
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.drive.dropBlockRegistry
import com.tencent.cloud.smh.user.SMHUserService
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.organization.OrganizationObserver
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// Job 100: the IBOrganization block as AppComponent registers it: list the user's organizations,
// enter one, find it again at the next start.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OrganizationBlockTest {
    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.start()
        SMHUserService.initRetrofit("http://${server.hostName}:${server.port}")
        dropBlockRegistry()
        BlockRegistry.getInstance().context = RuntimeEnvironment.getApplication()
        // As AppInitializer at the start; the host then reports its default network.
        NetworkStateTracker.register(RuntimeEnvironment.getApplication())
        shadowOf(NetworkStateTracker.conn).networkCallbacks.forEach { it.onAvailable(NetworkStateTracker.conn.activeNetwork!!) }
        registerBlock(IBAccount::class.java, async = false, factory = DownloadFactory.instance)
        registerBlock(IBOrganization::class.java, async = false, factory = PushFactory.instance)
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun theChosenOrganizationIsEnteredAndRestoredAtTheNextStart() = runBlocking {
        server.enqueue(MockResponse().setBody("""{"userId":"42","userToken":"tok","startTime":0,"expiresIn":3600,"organizations":[]}"""))
        findBlock<IBAccount>().loginWithSMSCode("86", "13800000000", "123456", "phone", null, null)
        server.takeRequest()
        val organizations = findBlock<IBOrganization>()
        val entered = mutableListOf<Long>()
        organizations.registerOrganizationObserver(object : OrganizationObserver {
            override fun onOrganizationLogin(organization: Organization) { entered += organization.id }
            override fun onOrganizationLogout() {}
        })

        server.enqueue(MockResponse().setBody("""[{"id":7,"name":"A","libraryId":"lib7"},{"id":8,"name":"B","libraryId":"lib8"}]"""))
        val listed = (organizations.listAllOrganizations(true) as SMHResult.Success).value
        assertEquals("/user/v1/organization?user_token=tok", server.takeRequest().path)
        server.enqueue(MockResponse().setBody("{}"))
        assertTrue(organizations.loginOrganization(listed[1], true) is SMHResult.Success)
        assertEquals("/user/v1/organization/8?user_token=tok", server.takeRequest().path)
        assertEquals(listOf(8L), entered)
        assertEquals("lib8", organizations.ensureCurrentLibraryId())

        // The next start enters the same organization without asking the server.
        val restarted = OrganizationManagerImpl()
        assertTrue(restarted.loginOrganizationWithLocalStore(false) is SMHResult.Success)
        assertEquals(8L, restarted.currentOrganization?.id)
    }
}
