package com.tencent.cloud.smh.user.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 * 组织的版本：editionFlag 为 personal、team 或 enterprise
 */
@Keep
@Parcelize
data class EditionConfig(
    val editionFlag: String? = null
) : Parcelable
