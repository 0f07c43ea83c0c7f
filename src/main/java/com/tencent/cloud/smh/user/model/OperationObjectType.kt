/*
 * Gson maps each constant to and from the lowercase string in its annotation.
 */
package com.tencent.cloud.smh.user.model

import com.google.gson.annotations.SerializedName

enum class OperationObjectType {
    @SerializedName("user")
    USER,

    @SerializedName("team")
    TEAM,

    @SerializedName("organization")
    ORGANIZATION
}
