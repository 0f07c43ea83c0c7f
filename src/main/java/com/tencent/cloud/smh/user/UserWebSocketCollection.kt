/*
 * Opens WebSocket connections for the personal space by sending a request built from a fixed base
 * URL through the shared SMHService HTTP client.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.SMHService
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * 个人空间 WebSocket 业务集合
 **/
class UserWebSocketCollection internal constructor(
    private val userTokenProvider: UserTokenProvider,
) {

    private val baseUrl: String = "wss://smh.tencentcs.com/"

    /**
     * Returns the socket at once; the listener gets open, message and failure events later, off
     * the calling thread.
     */
    fun getMessagesConnection(listener: WebSocketListener): WebSocket = Request.Builder().run {
        url("$baseUrl")
        build()
    }.createWebSocketConnection(listener)

    private fun Request.createWebSocketConnection(listener: WebSocketListener) = SMHService
        .httpClient
        .newWebSocket(this, listener)

}
