/*
 * Join filter for user group listings; Gson uses each annotated lowercase string.
 */
package com.tencent.cloud.smh.user.model

import com.google.gson.annotations.SerializedName

enum class ListUserGroupJoinType {
    @SerializedName("all") ALL,

    // 我创建的
    @SerializedName("own") OWN,

    // 我加入的
    @SerializedName("join") JOIN
}
