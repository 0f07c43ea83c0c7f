/*
 * Names the user ordering keys; Gson reads and writes each constant as its lowercase
 * SerializedName string.
 */
package com.tencent.cloud.smh.user.model

import com.google.gson.annotations.SerializedName

enum class GetUsersOrderType {

    @SerializedName("role")
    ROLE,

    @SerializedName("enabled")
    ENABLED,

    @SerializedName("nickname")
    NICKNAME
}
