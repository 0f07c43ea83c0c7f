/*
 * Gson reads and writes each constant as its quoted numeric string.
 */
package com.tencent.cloud.smh.user.model

import com.google.gson.annotations.SerializedName

enum class MessageType {
    @SerializedName("0")
    ALL,

    @SerializedName("1")
    NOTIFICATION,

    @SerializedName("2")
    ALARM
}
