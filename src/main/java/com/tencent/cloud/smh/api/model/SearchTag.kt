package com.tencent.cloud.smh.api.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 搜索的标签条件
 */
@Parcelize
data class SearchTag(
    val id: Long,
    val value: String? = null
) : Parcelable
