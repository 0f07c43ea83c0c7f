/*
 * Invite roles that Gson writes and reads as the lowercase names given in SerializedName.
 */
package com.tencent.cloud.smh.user.model

import com.google.gson.annotations.SerializedName

enum class InviteRole {
    @SerializedName("user")
    USER,

    @SerializedName("admin")
    ADMIN,
}
