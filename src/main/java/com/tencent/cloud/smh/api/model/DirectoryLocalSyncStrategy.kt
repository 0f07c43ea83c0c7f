/*
 * Gson maps each constant to its snake_case name, e.g. CLOUD_TO_LOCAL to "cloud_to_local".
 */
package com.tencent.cloud.smh.api.model

import com.google.gson.annotations.SerializedName

/**
 * 目录本地同步的方式
 */
enum class DirectoryLocalSyncStrategy {
    @SerializedName("local_to_cloud")
    LOCAL_TO_CLOUD,

    @SerializedName("cloud_to_local")
    CLOUD_TO_LOCAL,

    @SerializedName("both")
    BOTH
}
