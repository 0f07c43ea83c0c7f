/*
 * Gson writes each constant as its lowercase @SerializedName, e.g. OVERWRITE as "overwrite".
 */
package com.tencent.cloud.smh.api.model

import com.google.gson.annotations.SerializedName

/**
 * 同名冲突时的处理方式
 */
enum class ConflictStrategy {
    @SerializedName("rename")
    RENAME,

    @SerializedName("overwrite")
    OVERWRITE,

    @SerializedName("ask")
    ASK
}
