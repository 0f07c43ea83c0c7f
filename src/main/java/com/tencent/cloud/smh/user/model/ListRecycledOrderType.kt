/*
 * Sort keys for recycled listings, which Gson maps to and from the camelCase names given in each
 * SerializedName annotation.
 */
package com.tencent.cloud.smh.user.model

import com.google.gson.annotations.SerializedName

/**
 * 文件排序类型
 */
enum class ListRecycledOrderType {
    @SerializedName("name")
    NAME,

    @SerializedName("modificationTime")
    MODIFICATION_TIME,

    @SerializedName("size")
    SIZE,

    @SerializedName("removalTime")
    REMOVAL_TIME,

    @SerializedName("remainingTime")
    REMAINING_TIME;
}
