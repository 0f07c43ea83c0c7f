/*
 * Comparison kinds, equal or greater-or-equal, which Gson writes as lowercase strings.
 */
package com.tencent.cloud.smh.user.model

import com.google.gson.annotations.SerializedName

enum class Relation {
    @SerializedName("eq")
    EQ,
    @SerializedName("gte")
    GTE
}
