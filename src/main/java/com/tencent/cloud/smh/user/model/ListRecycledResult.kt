/*
 * Holds listed recycled contents; the total, eTag and next marker may be null.
 */
package com.tencent.cloud.smh.user.model

data class ListRecycledResult(
    @JvmField val totalNum: Long?,
    @JvmField val contents: List<RecycledContent>,

    @JvmField val eTag: String? = null,
    @JvmField val nextMarker: String? = null,
)
