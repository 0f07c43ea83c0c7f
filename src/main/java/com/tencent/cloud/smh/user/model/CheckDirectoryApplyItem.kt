/*
 * Reports, for one path in a space, its application numbers and state, validity, audit statuses
 * and prior role ids.
 */
package com.tencent.cloud.smh.user.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable implementation; Keep stops code shrinking from removing the
 * class.
 */
@Parcelize
@Keep
data class CheckDirectoryApplyItem(
    val applyNoList: List<String>,
    val hasApplied: Boolean,
    val isValid: Boolean,
    val oldRoleIds: List<Int>,
    val path: String,
    val sensitiveWordAuditStatus: Int,
    val spaceId: String,
    val virusAuditStatus: Int
) : Parcelable
