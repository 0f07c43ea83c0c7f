/*
 * Pairs a WebSocket message type with an untyped body payload.
 */
package com.tencent.cloud.smh.user.model

data class WebSocketMessage(
    val type: WebSocketMessageType,
    val body: Any
)
