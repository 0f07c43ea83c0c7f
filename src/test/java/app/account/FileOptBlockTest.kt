package app.account

import android.app.Application
import app.bootstrap.AuthorizedDirectoryDatabase
import app.bootstrap.DownloadFactory
import app.bootstrap.PushFactory
import app.bootstrap.TimerFactory
import app.service.BlockRegistry
import app.service.findBlock
import app.service.registerBlock
import app.sync.ErrorCodes
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.cloud.smh.drive.dropBlockRegistry
import com.tencent.cloud.smh.user.SMHUserService
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.bean.DirectoryOrder
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// Job 106: the IBFileOpt block as AppComponent registers it: the entered organization's roles by
// id, and the folder order the user picks.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FileOptBlockTest {
    private val server = MockWebServer()

    @After
    fun tearDown() {
        server.shutdown()
        dropBlockRegistry()
    }

    @Test
    fun rolesAreFoundByIdAndThePickedFolderOrderIsKept() = runBlocking {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = MockResponse().setBody(
                when {
                    request.path!!.contains("sign-in") ->
                        """{"userId":"42","userToken":"tok","startTime":0,"expiresIn":3600,"organizations":[]}"""
                    request.path!!.startsWith("/user/v1/organization/7/role-list") -> """[{"id":1,"name":"viewer"},{"id":2,"name":"editor"}]"""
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
        registerBlock(IBFileOpt::class.java, async = false, factory = AuthorizedDirectoryDatabase)
        registerBlock(IBFileOpt.IRecent::class.java, async = false, factory = TimerFactory.instance)
        findBlock<IBAccount>().loginWithSMSCode("86", "13800000000", "123456", "phone", null, null)
        val fileOpt = findBlock<IBFileOpt>()
        fileOpt.setUserId("42")
        findBlock<IBOrganization>().loginOrganization(Organization(7, "org"), false)

        assertEquals("editor", (fileOpt.fromRoleId(2) as SMHResult.Success).value.name)
        assertSame(ErrorCodes.ROLE_ID_NOT_FOUND, (fileOpt.fromRoleId(9) as SMHResult.Failure).exception)

        fileOpt.refreshAlteTixOrder(OrderType.CREATION_TIME, OrderDirection.DESC)
        assertEquals(DirectoryOrder(OrderType.CREATION_TIME, OrderDirection.DESC), fileOpt.alteTixOrder)
    }
}
