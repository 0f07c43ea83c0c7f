/*
 * Gson sends each constant in lowercase, e.g. DOWNLOAD as "download".
 */
package com.tencent.cloud.smh.api.model

import com.google.gson.annotations.SerializedName

/**
 * 获取文件地址的用途
 */
enum class Purpose {
    @SerializedName("list")
    LIST,

    @SerializedName("preview")
    PREVIEW,

    @SerializedName("download")
    DOWNLOAD
}
