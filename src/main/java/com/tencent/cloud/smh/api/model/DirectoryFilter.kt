/*
 * Has one value; Gson sends it as "onlyDir" to list directories only.
 */
package com.tencent.cloud.smh.api.model

import com.google.gson.annotations.SerializedName

/**
 * 列目录时的筛选
 */
enum class DirectoryFilter {
    @SerializedName("onlyDir")
    ONLY_DIRECTORY
}
