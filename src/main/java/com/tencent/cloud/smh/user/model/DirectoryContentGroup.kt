package com.tencent.cloud.smh.user.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 条目所属的协作群组空间
 */
@Parcelize
data class DirectoryContentGroup(val id: Long, val name: String,
                                 val spaceId: String,
                                 val orgId: Long? = null) : Parcelable
