/*
 * List filter for pending audits or history, written by Gson in lowercase.
 */
package com.tencent.cloud.smh.user.model

import com.google.gson.annotations.SerializedName

enum class DirectoryAuthorityListStatus {
    @SerializedName("auditing")
    AUDITING,

    @SerializedName("history")
    HISTORY,
}
