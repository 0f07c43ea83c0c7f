package com.tencent.cloud.smh.api.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 搜索的创建者条件
 */
@Parcelize
data class SearchCreator(
    val userId: String,
    val orgId: Long? = null
) : Parcelable
