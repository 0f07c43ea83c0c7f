/*
 * Two log types that Gson reads and writes as the strings "user" and "api".
 */
package com.tencent.cloud.smh.user.model

import com.google.gson.annotations.SerializedName

enum class DynamicLogType {
    @SerializedName("user")
    USER,

    @SerializedName("api")
    API
}
