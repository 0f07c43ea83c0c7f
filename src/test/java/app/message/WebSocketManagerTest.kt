/*
 * Connects a WebSocketManager for a logged-in user to a MockWebServer socket and pushes frames
 * from the server side. A message frame must set MessageManager's new-message state, and a
 * deregister frame must reach account observers as a logout. The server keeps its end of the
 * socket once it opens, so the test can send whenever it likes. Socket callbacks run on other
 * threads, so every check polls through waitFor, which also idles the main looper for posted work.
 */
package app.message

import android.app.Application
import android.os.Looper
import app.account.MessageManager
import app.service.findBlock
import com.tencent.cloud.smh.drive.answerByPath
import com.tencent.cloud.smh.drive.registerBlocksAsAppComponent
import com.tencent.cloud.smh.drive.smsLoginAndEnter
import com.tencent.cloud.smh.drive.takeRequest
import com.tencent.cloud.smh.user.SMHUserService
import com.tencent.cloud.smh.user.model.UserToken
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.account.UserObserver
import com.tencent.dcloud.common.protocol.iblock.message.IBMessage
import kotlinx.coroutines.runBlocking
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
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

// Job 69: the live message socket of a logged-in user: an empty "message" frame lights the red dot, and
// "deregister" logs the account out.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebSocketManagerTest {
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    /**
     * Polls for up to five seconds, idling the main looper and sleeping 20 ms between checks; the
     * final assertion runs the condition once more, so a timeout fails the test.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    @Test
    fun framesFromTheServerReachTheMessageCentreAndTheAccount() = runBlocking {
        // Set by the server listener's thread once the upgrade completes, and read by the test
        // thread through waitFor.
        var serverSide: WebSocket? = null
        val url = server.answerByPath {
            if (it.path!!.startsWith("/user/v1/websocket")) MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
                override fun onOpen(webSocket: WebSocket, response: Response) { serverSide = webSocket }
            }) else null
        }
        // The same base URL with a ws scheme is the socket endpoint.
        SMHUserService.initRetrofit(url, url.replace("http://", "ws://"))
        registerBlocksAsAppComponent()

        val events = mutableListOf<String>()
        val account = findBlock<IBAccount>()
        // Only logouts are recorded, so events lists exactly the logouts that follow.
        account.registerAccountObserver(object : UserObserver {
            override fun onUserLogin(userToken: UserToken) {}
            override fun onUserLogout() { events += "out" }
        })
        smsLoginAndEnter()
        val messages = findBlock<IBMessage>() as MessageManager

        WebSocketManager().connect(RuntimeEnvironment.getApplication())
        // The socket request must carry the user token and the android device marker as query
        // parameters, in this order.
        assertEquals("/user/v1/websocket?user_token=tok&device=android", server.takeRequest("/user/v1/websocket").path)
        waitFor { serverSide != null }

        serverSide!!.send("""{"type":"message","body":""}""")
        // An empty body is enough for the message frame to set the flag.
        waitFor { messages.hasNewMessage.value }

        serverSide!!.send("""{"type":"deregister"}""")
        // The list must hold exactly one logout, so a second logout would also fail the check.
        waitFor { events == listOf("out") }
    }
}
