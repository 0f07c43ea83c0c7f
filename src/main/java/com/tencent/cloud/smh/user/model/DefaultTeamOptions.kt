package com.tencent.cloud.smh.user.model

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.android.parcel.Parcelize

/**
 * 默认团队选项
 */
@Keep
@Parcelize
data class DefaultTeamOptions(
        val defaultRoleId: Int = -1,
        val spaceQuotaSize: String? = null,
) : Parcelable
