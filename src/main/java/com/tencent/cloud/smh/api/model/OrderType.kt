/*
 * Enumerates the sort keys for file listings, each constant mapped to the camel-case string its
 * annotation gives.
 */
package com.tencent.cloud.smh.api.model

import com.google.gson.annotations.SerializedName

/**
 * 文件排序字段；Gson 和 Query 参数都写出 SerializedName 的值
 */
enum class OrderType {
    /**
     * Editing an annotation string changes what is sent, while renaming a constant alone leaves
     * the serialized value unchanged.
     */
    @SerializedName("name")
    NAME,

    @SerializedName("creationTime")
    CREATION_TIME,

    @SerializedName("modificationTime")
    MODIFICATION_TIME,

    @SerializedName("size")
    SIZE,

    @SerializedName("favoriteTime")
    FAVORITE_TIME,

    @SerializedName("expireTime")
    EXPIRE_TIME,

    @SerializedName("removalTime")
    REMOVAL_TIME
}
