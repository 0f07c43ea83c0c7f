/*
 * Selects applications the user audits or submitted, which Gson writes as my_audit or my_apply.
 */
package com.tencent.cloud.smh.user.model

import com.google.gson.annotations.SerializedName

enum class DirectoryAuthorityListType {
    @SerializedName("my_audit")
    MY_AUDIT,

    @SerializedName("my_apply")
    MY_APPLY,
}
