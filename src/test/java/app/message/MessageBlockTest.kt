package app.message

import android.app.Application
import app.service.findBlock
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.drive.answerByPath
import com.tencent.cloud.smh.drive.registerBlocksAsAppComponent
import com.tencent.cloud.smh.drive.smsLoginAndEnter
import com.tencent.cloud.smh.user.model.MessageType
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
import org.robolectric.annotation.Config

// Job 118: the IBMessage block as AppComponent registers it opens the user's message store at
// login, lists the entered organization's messages and keeps its red dot.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MessageBlockTest {
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun afterLoginTheOrganizationsMessagesListAndTheRedDotShows() = runBlocking {
        server.answerByPath {
            when (it.path!!.substringBefore("?")) {
                "/user/v1/organization" -> MockResponse().setBody("""[{"id":7,"name":"A","libraryId":"lib7"}]""")
                "/user/v1/message/7" -> MockResponse().setBody("""{"allMessageNum":1,"totalNum":1,"unreadMessageNumber":1,"unreadSystemMessageNumber":0,"unreadWarnMessageNumber":0,
                    "contents":[{"id":5,"title":"t","content":"c","toUserId":42,"notifiedBy":2,"type":"1","hasRead":false,"creationTime":"2024-01-01T08:00:00.000Z","iconType":""}]}""")
                else -> null
            }
        }
        registerBlocksAsAppComponent()
        val messages = findBlock<IBMessage>()
        assertTrue(messages.getFlow(MessageType.ALL) is SMHResult.Failure)

        smsLoginAndEnter(organization = null)
        val organizations = findBlock<IBOrganization>()
        val listed = (organizations.listAllOrganizations(true) as SMHResult.Success).value
        organizations.loginOrganization(listed[0], true)

        val refreshed = messages.refresh(MessageType.ALL)
        assertTrue(refreshed.toString(), refreshed is SMHResult.Success)
        val flow = (messages.getFlow(MessageType.ALL) as SMHResult.Success).value
        assertEquals(listOf(5L), flow.first().items.map { it.messageId })
        messages.onMsgCome()
        assertTrue(messages.onNewMsgComeFlow().first())
    }
}
