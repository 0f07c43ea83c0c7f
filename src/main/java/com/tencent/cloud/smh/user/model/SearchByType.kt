package com.tencent.cloud.smh.user.model

import com.google.gson.annotations.SerializedName

/**
 * 搜索类型
 */
enum class SearchByType {
    /**
     * 搜索包括文件名称及内容
     */
    @SerializedName("all")
    All,

    /**
     * 仅搜索文件名称
     */
    @SerializedName("fileName")
    FileName,

    /**
     * 仅搜索文件内容
     */
    @SerializedName("fileContents")
    FileContents
}
