package com.tencent.cloud.smh.api.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 条目所属的团队空间
 */
@Parcelize
data class TeamBrief(
    val id: Long,
    val name: String
) : Parcelable
