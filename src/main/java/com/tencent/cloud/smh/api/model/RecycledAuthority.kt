package com.tencent.cloud.smh.api.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 回收站条目的权限
 */
@Parcelize
data class RecycledAuthority(
    val canRestore: Boolean = false,
    val canDelete: Boolean = false
) : Parcelable
