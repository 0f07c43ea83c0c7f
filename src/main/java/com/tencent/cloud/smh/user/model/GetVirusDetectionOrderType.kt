/*
 * Names virus detection ordering keys; Gson maps CREATION_TIME to the camel-case string
 * creationTime, not its constant name.
 */
package com.tencent.cloud.smh.user.model

import com.google.gson.annotations.SerializedName

enum class GetVirusDetectionOrderType {

    @SerializedName("name")
    NAME,

    @SerializedName("size")
    SIZE,

    @SerializedName("creationTime")
    CREATION_TIME
}
