/*
 * Usage scenes: personal, team and group space, plus USED_SENCE; Gson reads and writes each by its
 * SerializedName string.
 */
package com.tencent.cloud.smh.user.model

import com.google.gson.annotations.SerializedName

/**
 * 使用场景
 */
enum class UsedSence {
    // 个人空间
    @SerializedName("personal_space")
    PERSONAL_SPACE,

    // 团队空间
    @SerializedName("team_space")
    TEAM_SPACE,

    // 用户组空间
    @SerializedName("group_space")
    GROUP_SPACE,

    @SerializedName("used_sence")
    USED_SENCE,
}
