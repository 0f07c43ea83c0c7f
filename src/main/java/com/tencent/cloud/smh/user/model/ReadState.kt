/*
 * Read-status filter; Gson maps the values "0", "1" and "2" to ALL, unread and read.
 */
package com.tencent.cloud.smh.user.model

import com.google.gson.annotations.SerializedName

enum class ReadState {
    @SerializedName("0")
    ALL,

    @SerializedName("1")
    unread,

    @SerializedName("2")
    read
}
