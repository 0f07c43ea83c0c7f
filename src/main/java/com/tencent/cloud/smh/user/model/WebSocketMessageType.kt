/*
 * Lists the WebSocket message kinds.
 */
package com.tencent.cloud.smh.user.model

import com.google.gson.annotations.SerializedName

enum class WebSocketMessageType {
    /**
     * Gson maps this constant to the JSON string "message".
     */
    @SerializedName("message")
    MESSAGE
}
