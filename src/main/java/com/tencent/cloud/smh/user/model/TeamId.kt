/*
 * Holds a team ID and its parent team ID as an Android Parcelable.
 */
package com.tencent.cloud.smh.user.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the parcel code from the two constructor properties.
 */
@Parcelize
data class TeamId(
    val id: Long,
    val parentId: Long,
) : Parcelable
