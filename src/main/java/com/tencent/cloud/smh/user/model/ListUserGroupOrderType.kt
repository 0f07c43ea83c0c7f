/*
 * Sort key for user group listings, serialized by Gson as creationTime or joinTime.
 */
package com.tencent.cloud.smh.user.model

import com.google.gson.annotations.SerializedName

enum class ListUserGroupOrderType {
    @SerializedName("creationTime") CREATION_TIME,
    @SerializedName("joinTime") JOIN_TIME
}
