/*
 * Keeps one message socket open for the signed-in user, reconnects after it drops, and sends
 * periodic heartbeats. connect builds a user collection from the account block's token provider,
 * opens the socket with a listener, and starts a heartbeat coroutine if none is running. The
 * failure and close callbacks call connect again after five seconds unless closed is set. Incoming
 * JSON of type deregister logs the account out, and type message either refreshes messages or
 * notifies the message block. All coroutines run in one shared scope.
 */
package app.message

import android.content.Context
import com.google.gson.Gson
import com.tencent.cloud.smh.user.SMHUserCollection
import com.tencent.cloud.smh.user.model.Message
import com.tencent.cloud.smh.user.model.MessageType
import com.tencent.cloud.smh.user.model.httpsPrefix
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.message.IBMessage
import com.tencent.dcloud.common.protocol.iblock.message.SMHMessage
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import app.log.Logger2
import app.service.AsyncExecutors
import app.service.findBlock
import app.util3.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject

class WebSocketManager {
    /**
     * Because of the SupervisorJob, a failing child such as a reconnect or a message handler does
     * not cancel the scope's other coroutines.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private var webSocket: WebSocket? = null
    private var heartbeatJob: Job? = null

    /**
     * Volatile because socket callback threads and coroutine threads both read this flag.
     */
    @Volatile
    private var closed = false

    /**
     * Exceptions are swallowed, so a failed refresh does not end the message-handling coroutine
     * that calls it.
     */
    suspend fun refreshMessages() {
        try {
            val messageCenter = findBlock(IBMessage::class.java)
            messageCenter.refresh(MessageType.ALL)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    suspend fun connect(applicationContext: Context) {
        Logger2.info("websocket: start connection")
        val userTokenProvider = findBlock(IBAccount::class.java).userTokenProvider
        val user = SMHUserCollection(applicationContext, userTokenProvider)
        Logger2.info("websocket: start getWebSocketConnection")
        val listener = object : WebSocketListener() {
            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                Logger2.info("websocket: on failure, throwable is ${t.message}")
                // The flag is checked before scheduling the reconnect and again after the
                // five-second wait, since it can change during the delay.
                if (!closed) {
                    scope.launch {
                        // 重连
                        delay(5 * 1000)
                        if (!closed) {
                            connect(applicationContext)
                        }
                    }
                }
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                Logger2.info("websocket: on close, code is $code, reason is $reason")
                if (!closed) {
                    scope.launch {
                        // 重连
                        delay(5 * 1000)
                        if (!closed) {
                            connect(applicationContext)
                        }
                    }
                }
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                Logger2.info("websocket: on message, text is $text")
                // Each frame is handled in its own coroutine, so the socket callback returns at
                // once.
                scope.launch {
                    var message: SMHMessage? = null
                    var empty = false
                    try {
                        // The organization is resolved before parsing, so if this throws, the
                        // frame is dropped, including a deregister.
                        val organization = findBlock(IBOrganization::class.java)
                            .ensureCurrentOrganization()

                        val jsonData = JSONObject(text)
                        val type = jsonData.getString("type")
                        if (type == "deregister") {
                            AsyncExecutors.scope.launch(Dispatchers.Main) {
                                findBlock(IBAccount::class.java).logout()
                            }
                        }
                        if (type == "message") {
                            val body = jsonData.getString("body")
                            // An empty body or "{}" sets empty, which leads to onMsgCome instead
                            // of a refresh.
                            if (body.isNotEmpty() && body != "{}") {
                                val smhMessage = AppUtils.toSmhMessage(
                                    Gson().fromJson(
                                        body,
                                        Message::class.java
                                    ),
                                    organization.id
                                )
                                smhMessage.notifiedByAvatar =
                                    smhMessage.notifiedByAvatar.httpsPrefix()
                                // The parsed message is used only as a non-null marker that
                                // triggers a full refresh.
                                message = smhMessage
                            } else {
                                empty = true
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // This runs outside the try, so a parse error leaves message null and empty
                    // false, and neither branch runs.
                    if (message != null) {
                        refreshMessages()
                    }
                    if (empty) {
                        findBlock(IBMessage::class.java).onMsgCome()
                    }

                }
            }

            override fun onOpen(webSocket: WebSocket, response: Response) {
                Logger2.info("websocket: open connection")
            }
        }
        // The field is replaced on every reconnect, and the heartbeat reads it on each pass, so
        // beats go to the newest socket.
        webSocket = user.getWebSocketConnection(listener) as WebSocket?
        Logger2.info("websocket: start connection end")

        // Reconnects reuse the running heartbeat and start a new one only when none exists or it
        // was cancelled.
        if (heartbeatJob == null || heartbeatJob?.isCancelled == true) {
            heartbeatJob = scope.launch {
                if (closed) return@launch
                // The first beat goes out after 60 seconds, and later beats every 60 seconds,
                // because of the delay at the loop's end.
                delay(60 * 1000)
                while (true) {
                    Logger2.info("websocket: send heartbeat")
                    // 这里用websocket
                    try {
                        webSocket?.send("{\"type\": \"heartBeat\"}")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // The loop ends only when closed is set, and send errors are caught so the
                    // loop continues.
                    if (closed) return@launch
                    delay(60 * 1000)
                }
            }
        }
    }
}
