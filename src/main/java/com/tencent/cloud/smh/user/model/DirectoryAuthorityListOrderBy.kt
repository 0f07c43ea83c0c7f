/*
 * Sort keys for the authority list, which Gson writes as creationTime or operationTime.
 */
package com.tencent.cloud.smh.user.model

import com.google.gson.annotations.SerializedName

enum class DirectoryAuthorityListOrderBy {
    @SerializedName("creationTime")
    CREATION_TIME,

    @SerializedName("operationTime")
    OPERATION_TIME,
}
