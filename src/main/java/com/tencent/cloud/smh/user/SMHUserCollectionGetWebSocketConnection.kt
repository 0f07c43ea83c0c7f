/*
 * Opens a WebSocket to the user endpoint, passing the user token and device=android as query
 * parameters.
 */
package com.tencent.cloud.smh.user

import com.tencent.cloud.smh.api.SMHService
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener

suspend fun SMHUserCollection.getWebSocketConnection(
    listener: WebSocketListener
): WebSocket {
    return withValidUserToken { userToken ->
        val request = Request.Builder()
            .url("${SMHUserService.baseWsUrl()}user/v1/websocket?user_token=$userToken&device=android")
            .build()
        // OkHttp returns the socket at once, and the connection outcome and incoming messages are
        // reported to the listener.
        SMHService.httpClient
            .newWebSocket(request, listener)
    }
}
