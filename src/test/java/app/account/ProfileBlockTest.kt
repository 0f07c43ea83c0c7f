package app.account

import android.app.Application
import app.bootstrap.DownloadFactory
import app.bootstrap.PushFactory
import app.bootstrap.SessionFactory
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
import com.tencent.dcloud.common.protocol.iblock.profile.IBProfile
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

// Job 117: the IBProfile block as AppComponent registers it: the profile of the user in the
// entered organization, then a new nickname.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfileBlockTest {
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
        registerBlock(IBProfile::class.java, async = false, factory = SessionFactory.instance)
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
    fun profileOfTheEnteredOrganizationIsFetchedAndItsNicknameChanged() = runBlocking {
        val profile = findBlock<IBProfile>()
        server.enqueue(MockResponse().setBody("""{"userId":"42","userToken":"tok","startTime":0,"expiresIn":3600,"organizations":[]}"""))
        findBlock<IBAccount>().loginWithSMSCode("86", "13800000000", "123456", "phone", null, null)
        server.enqueue(MockResponse().setBody("{}"))
        findBlock<IBOrganization>().loginOrganization(Organization(id = 8, name = "B", libraryId = "lib8"), true)
        server.takeRequest(); server.takeRequest()

        server.enqueue(MockResponse().setBody("""{"id":"42","countryCode":"86","phoneNumber":"13800000000","nickname":"A"}"""))
        val fetched = profile.getUserProfile(true)
        assertEquals("A" to 8L, (fetched as SMHResult.Success).value.nickname to fetched.value.organizationId)
        assertTrue(server.takeRequest().path!!.startsWith("/user/v1/user/8/42"))

        server.enqueue(MockResponse())
        assertTrue(profile.updateNickname("B") is SMHResult.Success)
        assertEquals("/user/v1/user/8/42?user_token=tok", server.takeRequest().path)
        assertEquals("B", profile.userProfileIn?.nickname)
    }
}
