/*
 * Group roles; SerializedName makes Gson map each constant to the lowercase or camelCase name
 * shown.
 */
package com.tencent.cloud.smh.user.model

import com.google.gson.annotations.SerializedName

enum class GroupRole {
    @SerializedName("user")
    USER,

    @SerializedName("groupAdmin")
    GROUPADMIN,

    @SerializedName("owner")
    OWNER
}
