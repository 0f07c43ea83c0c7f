package com.tencent.cloud.smh.api.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 共享权限角色
 */
@Parcelize
data class Role(
    val id: Int,
    val name: String,
    val roleDesc: String? = null,
    val isDefault: Boolean = false,
    val isOwner: Boolean = false
) : Parcelable
