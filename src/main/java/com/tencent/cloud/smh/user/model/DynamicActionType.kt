/*
 * Lists the top-level categories of a dynamic log entry, each tied by Gson to its exact wire
 * string.
 */
package com.tencent.cloud.smh.user.model

import com.google.gson.annotations.SerializedName

/**
 * DynamicContent requires this field, but a string matching none of these names leaves it unset.
 */
enum class DynamicActionType {
    @SerializedName("Login")
    Login, // 登录

    @SerializedName("UserManagement")
    UserManagement, // 成员管理

    @SerializedName("TeamManagement")
    TeamManagement, // 团队管理

    @SerializedName("ShareManagement")
    ShareManagement, // 共享管理

    @SerializedName("AuthorityAction")
    AuthorityAction, // 权限管理

    @SerializedName("FileAction")
    FileAction, // 文件操作

    @SerializedName("SyncAction")
    SyncAction, // 同步操作
}
