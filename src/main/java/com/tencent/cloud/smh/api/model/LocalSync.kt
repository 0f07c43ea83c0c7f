package com.tencent.cloud.smh.api.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 目录的本地同步信息
 */
@Parcelize
data class LocalSync(
    val syncId: Int,
    val isSyncRootFolder: Boolean? = null
) : Parcelable
