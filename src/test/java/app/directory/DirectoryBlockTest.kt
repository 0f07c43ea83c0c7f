package app.directory

import android.app.Application
import app.bootstrap.AuthorizedDirectoryDatabase
import app.bootstrap.ConfigProviderFactory
import app.bootstrap.DownloadFactory
import app.bootstrap.PushFactory
import app.bootstrap.StorageFactory
import app.db.session.FileDbHolder
import app.env.AppEnv
import app.bootstrap.TimerFactory
import app.service.BlockRegistry
import app.service.findBlock
import app.service.registerBlock
import app.sync.ErrorCodes
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.drive.dropBlockRegistry
import com.tencent.cloud.smh.user.SMHUserService
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// Job 110: the IBFileOpt.IDirectory block as AppComponent registers it: a folder handle of a known
// space keeps its listing context in the user's database; an unknown space is refused.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DirectoryBlockTest {
    private val server = MockWebServer()

    @After
    fun tearDown() {
        server.shutdown()
        FileDbHolder.closeUserDatabases()
        dropBlockRegistry()
    }

    @Test
    fun aFolderOfTheSpaceGetsAStoredContextAndAnUnknownSpaceIsRefused() = runBlocking {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = MockResponse().setBody(
                when {
                    request.path!!.contains("sign-in") ->
                        """{"userId":"42","userToken":"tok","startTime":0,"expiresIn":3600,"organizations":[]}"""
                    request.path!!.startsWith("/user/v1/space/7/") ->
                        """{"libraryId":"lib","spaceId":"sp1","accessToken":"at","startTime":${System.currentTimeMillis()},"expiresIn":3600}"""
                    else -> "{}"
                }
            )
        }
        server.start()
        SMHUserService.initRetrofit("http://${server.hostName}:${server.port}")
        AppEnv.init(RuntimeEnvironment.getApplication())
        dropBlockRegistry()
        BlockRegistry.getInstance().context = RuntimeEnvironment.getApplication()
        registerBlock(IBAccount::class.java, async = false, factory = DownloadFactory.instance)
        registerBlock(IBOrganization::class.java, async = false, factory = PushFactory.instance)
        registerBlock(IBFileOpt::class.java, async = false, factory = AuthorizedDirectoryDatabase)
        registerBlock(IBFileOpt.IRecent::class.java, async = false, factory = TimerFactory.instance)
        registerBlock(IBFileOpt.ISpace::class.java, async = false, factory = ConfigProviderFactory.instance)
        registerBlock(IBFileOpt.IDirectory::class.java, async = false, factory = StorageFactory.instance)
        findBlock<IBAccount>().loginWithSMSCode("86", "13800000000", "123456", "phone", null, null)
        findBlock<IBFileOpt>().setUserId("42")
        findBlock<IBOrganization>().loginOrganization(Organization(7, "org"), false)
        assertEquals("sp1", findBlock<IBFileOpt.ISpace>().getPersonalSpace()?.spaceId)

        val directory = findBlock<IBFileOpt.IDirectory>()
        val ref = directory.getAlteTixRef("sp1", null, "docs", null)
        assertTrue("$ref", ref is SMHResult.Success)
        assertEquals("docs", FileDbHolder.userDb!!.alteTixDao().findContext("sp1", "docs", null)?.path)
        assertSame(ErrorCodes.SMH_SPACE_NOT_FOUND, (directory.getAlteTixRef("none", null, "docs", null) as SMHResult.Failure).exception)
    }
}
