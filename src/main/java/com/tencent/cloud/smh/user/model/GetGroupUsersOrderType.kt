/*
 * Three ordering keys that Gson writes and reads by their SerializedName strings instead of the
 * uppercase constant names.
 */
package com.tencent.cloud.smh.user.model

import com.google.gson.annotations.SerializedName

enum class GetGroupUsersOrderType {
    @SerializedName("groupRole")
    GROUPROLE,
    @SerializedName("enabled")
    ENABLED,
    @SerializedName("nickname")
    NICKNAME,
}
