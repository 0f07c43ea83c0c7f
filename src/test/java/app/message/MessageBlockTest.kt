package app.message

import android.app.Application
import app.bootstrap.CacheFactory
import app.bootstrap.DownloadFactory
import app.bootstrap.PushFactory
import app.deviceinfo.NetworkStateTracker
import app.service.BlockRegistry
import app.service.findBlock
import app.service.registerBlock
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.user.SMHUserService
import com.tencent.cloud.smh.user.model.MessageType
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.message.IBMessage
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// Job 118: the IBMessage block as AppComponent registers it opens the user's message store at
// login, lists the entered organization's messages and keeps its red dot.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MessageBlockTest {
    private val server = MockWebServer()
    private val registry = BlockRegistry::class.java.getDeclaredField("instance").apply { isAccessible = true }
    private val shared = registry.get(null) // other tests go on with the app's registry

    @After
    fun tearDown() {
        server.shutdown()
        registry.set(null, shared)
    }

    @Test
    fun afterLoginTheOrganizationsMessagesListAndTheRedDotShows() = runBlocking {
        server.start()
        SMHUserService.initRetrofit("http://${server.hostName}:${server.port}")
        registry.set(null, null)
        BlockRegistry.getInstance().context = RuntimeEnvironment.getApplication()
        NetworkStateTracker.register(RuntimeEnvironment.getApplication())
        shadowOf(NetworkStateTracker.conn).networkCallbacks.forEach { it.onAvailable(NetworkStateTracker.conn.activeNetwork!!) }
        registerBlock(IBAccount::class.java, async = false, factory = DownloadFactory.instance)
        registerBlock(IBOrganization::class.java, async = false, factory = PushFactory.instance)
        registerBlock(IBMessage::class.java, async = false, factory = CacheFactory.instance)
        val messages = findBlock<IBMessage>()
        assertTrue(messages.getFlow(MessageType.ALL) is SMHResult.Failure)

        server.enqueue(MockResponse().setBody("""{"userId":"42","userToken":"tok","startTime":0,"expiresIn":3600,"organizations":[]}"""))
        findBlock<IBAccount>().loginWithSMSCode("86", "13800000000", "123456", "phone", null, null)
        server.enqueue(MockResponse().setBody("""[{"id":7,"name":"A","libraryId":"lib7"}]"""))
        val organizations = findBlock<IBOrganization>()
        val listed = (organizations.listAllOrganizations(true) as SMHResult.Success).value
        server.enqueue(MockResponse().setBody("{}"))
        organizations.loginOrganization(listed[0], true)

        server.enqueue(MockResponse().setBody("""{"allMessageNum":1,"totalNum":1,"unreadMessageNumber":1,"unreadSystemMessageNumber":0,"unreadWarnMessageNumber":0,
            "contents":[{"id":5,"title":"t","content":"c","toUserId":42,"notifiedBy":2,"type":"1","hasRead":false,"creationTime":"2024-01-01T08:00:00.000Z","iconType":""}]}"""))
        val refreshed = messages.refresh(MessageType.ALL)
        assertTrue(refreshed.toString(), refreshed is SMHResult.Success)
        val flow = (messages.getFlow(MessageType.ALL) as SMHResult.Success).value
        assertEquals(listOf(5L), flow.first().items.map { it.messageId })
        messages.onMsgCome()
        assertTrue(messages.onNewMsgComeFlow().first())
    }
}
