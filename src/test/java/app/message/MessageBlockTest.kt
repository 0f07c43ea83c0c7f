/*
 * Checks the message block as the app's registration wires it. Before any login, its flow lookup
 * fails. After an SMS login, the test lists organizations and logs into the first one; a refresh
 * then pulls that organization's messages into the flow, and the socket raises the new-message
 * flag. One MockWebServer answers every route by path, and the same base URL with a ws scheme
 * serves the socket. The order matters: register before lookup, and enter the organization before
 * refreshing.
 */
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
import kotlinx.coroutines.withTimeout
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import com.tencent.cloud.smh.user.SMHUserService
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Jobs 118 and 69: the IBMessage block as AppComponent registers it opens the user's message store at
// login, lists the entered organization's messages, and lights its red dot when the live socket,
// opened on entering the organization, tells of a new message.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MessageBlockTest {
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun afterLoginTheOrganizationsMessagesListAndTheRedDotShows() = runBlocking {
        server.answerByPath {
            // Query strings are cut off, so a route is chosen by path alone, whatever parameters
            // the client adds.
            when (it.path!!.substringBefore("?")) {
                "/user/v1/organization" -> MockResponse().setBody("""[{"id":7,"name":"A","libraryId":"lib7"}]""")
                "/user/v1/message/7" -> MockResponse().setBody("""{"allMessageNum":1,"totalNum":1,"unreadMessageNumber":1,"unreadSystemMessageNumber":0,"unreadWarnMessageNumber":0,
                    "contents":[{"id":5,"title":"t","content":"c","toUserId":42,"notifiedBy":2,"type":"1","hasRead":false,"creationTime":"2024-01-01T08:00:00.000Z","iconType":""}]}""")
                // The live socket that the block opens on entering the organization tells of a new message.
                "/user/v1/websocket" -> MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
                    // Sending on open means the frame arrives as soon as the block connects, with
                    // no further prompting from the test.
                    override fun onOpen(webSocket: WebSocket, response: Response) { webSocket.send("""{"type":"message","body":""}""") }
                })
                else -> null
            }
        }.let { SMHUserService.initRetrofit(it, it.replace("http://", "ws://")) }
        registerBlocksAsAppComponent()
        val messages = findBlock<IBMessage>()
        // Before login the lookup is expected to fail outright rather than hand back an empty
        // list.
        assertTrue(messages.getFlow(MessageType.ALL) is SMHResult.Failure)

        smsLoginAndEnter(organization = null)
        val organizations = findBlock<IBOrganization>()
        // The listing holds the single organization with id 7, the same id the message route
        // answers for.
        val listed = (organizations.listAllOrganizations(true) as SMHResult.Success).value
        organizations.loginOrganization(listed[0], true)

        val refreshed = messages.refresh(MessageType.ALL)
        // The result's text is passed as the assertion message, so a failed refresh shows its
        // cause.
        assertTrue(refreshed.toString(), refreshed is SMHResult.Success)
        val flow = (messages.getFlow(MessageType.ALL) as SMHResult.Success).value
        // Only message 5 from the mocked contents should be in the list, read back through the
        // flow after the refresh stored it.
        assertEquals(listOf(5L), flow.first().items.map { it.messageId })
        // Waits up to ten seconds for a true value; a timeout throws instead of reaching the
        // assertion.
        assertTrue(withTimeout(10_000) { messages.onNewMsgComeFlow().first { it } })
    }
}
