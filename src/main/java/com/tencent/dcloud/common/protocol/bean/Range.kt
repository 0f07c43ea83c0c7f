package com.tencent.dcloud.common.protocol.bean

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 * 搜索结果中高亮的字符区间：left 起（含），right 止（不含）
 */
@Parcelize
@Keep
data class Range(
    val left: Int,
    val right: Int
) : Parcelable
