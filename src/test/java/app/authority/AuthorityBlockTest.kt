package app.authority

import android.app.Application
import app.bootstrap.AnalyticsFactory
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
import com.tencent.cloud.smh.user.model.SMHMediaLocator
import com.tencent.cloud.smh.user.model.SpaceDirectoryAuthority
import com.tencent.cloud.smh.user.model.UserDirectoryAuthority
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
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

// Job 112: the IBFileOpt.IAuthority block as AppComponent registers it: a folder's grants in the
// entered organization, to members and to teams.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthorityBlockTest {
    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.start()
        SMHUserService.initRetrofit("http://${server.hostName}:${server.port}")
        resetRegistry()
        NetworkStateTracker.register(RuntimeEnvironment.getApplication())
        shadowOf(NetworkStateTracker.conn).networkCallbacks.forEach { it.onAvailable(NetworkStateTracker.conn.activeNetwork!!) }
        registerBlock(IBAccount::class.java, async = false, factory = DownloadFactory.instance)
        registerBlock(IBOrganization::class.java, async = false, factory = PushFactory.instance)
        registerBlock(IBFileOpt.IAuthority::class.java, async = false, factory = AnalyticsFactory.instance)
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
    fun folderGrantsOfTheEnteredOrganizationAreListedByMemberAndTeam() = runBlocking {
        val authority = findBlock<IBFileOpt.IAuthority>()
        server.enqueue(MockResponse().setBody("""{"userId":"42","userToken":"tok","startTime":0,"expiresIn":3600,"organizations":[]}"""))
        findBlock<IBAccount>().loginWithSMSCode("86", "13800000000", "123456", "phone", null, null)
        server.enqueue(MockResponse().setBody("{}"))
        findBlock<IBOrganization>().loginOrganization(Organization(id = 8, name = "B", libraryId = "lib8"), true)
        server.takeRequest(); server.takeRequest()

        server.enqueue(MockResponse().setBody("""[
            {"name":"A","roleId":2,"tag":0,"userId":5,"user":{"id":"5","countryCode":"86","phoneNumber":"1","nickname":"A"},"isForbidden":false,"isDefault":false},
            {"name":"T","roleId":1,"tag":1,"spaceId":"sp","team":{"id":3,"parentId":0,"name":"T","spaceId":"sp","userCount":1,"path":["T"]},"isForbidden":false,"isDefault":true}]"""))
        val grants = (authority.getDirectoryAuthorities(SMHMediaLocator("s1", "docs")) as SMHResult.Success).value
        assertEquals(5L, (grants[0] as UserDirectoryAuthority).userId)
        assertEquals("sp", (grants[1] as SpaceDirectoryAuthority).spaceId)
        val path = server.takeRequest().path!!
        assertTrue(path, path.startsWith("/user/v1/authority/8/directory-authority/docs?dirLibraryId=lib8&dirSpaceId=s1&"))
    }
}
