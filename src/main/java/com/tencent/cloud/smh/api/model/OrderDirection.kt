/*
 * Gson sends ASC and DESC as lowercase "asc" and "desc".
 */
package com.tencent.cloud.smh.api.model

import com.google.gson.annotations.SerializedName

/**
 * 排序方向
 */
enum class OrderDirection {
    @SerializedName("asc")
    ASC,

    @SerializedName("desc")
    DESC
}
