/*
 * Parcelable team with a numeric id, a name and an optional path list defaulting to null.
 */
package com.tencent.cloud.smh.user.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Team(val id: Long, val name: String, val path: List<String>? = null) : Parcelable
