/*
 * Holds a media item's optional name and size as mutable, nullable fields.
 */
package com.tencent.dcloud.base.ext

import androidx.annotation.Keep

@Keep
data class MediaNameAndSize(
    var name: String?,
    var size: Long?
)
