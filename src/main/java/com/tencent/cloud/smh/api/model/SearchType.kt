/*
 * Gson sends each constant under its @SerializedName, mostly its lowercase name.
 */
package com.tencent.cloud.smh.api.model

import com.google.gson.annotations.SerializedName

/**
 * 搜索的类别筛选
 */
enum class SearchType {
    @SerializedName("all")
    All,

    @SerializedName("dir")
    Dir,

    @SerializedName("file")
    File,

    /**
     * Document types use short names: Word, Excel, Powerpoint and PDF send doc, xls, ppt, pdf.
     */
    @SerializedName("doc")
    Word,

    @SerializedName("xls")
    Excel,

    @SerializedName("ppt")
    Powerpoint,

    @SerializedName("pdf")
    PDF,

    @SerializedName("image")
    Image,

    @SerializedName("video")
    Video,

    @SerializedName("audio")
    Audio
}
