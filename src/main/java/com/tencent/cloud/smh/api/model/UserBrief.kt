package com.tencent.cloud.smh.api.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 条目所属的个人空间用户
 */
@Parcelize
data class UserBrief(
    val id: String,
    val name: String
) : Parcelable
