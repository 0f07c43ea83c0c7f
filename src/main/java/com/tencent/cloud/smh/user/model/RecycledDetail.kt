/*
 * Holds a removed item's name, type, size, remover, removal time, remaining time, location path
 * and space.
 */
package com.tencent.cloud.smh.user.model

import android.os.Parcelable
import com.tencent.cloud.smh.api.model.MediaType
import kotlinx.android.parcel.Parcelize

@Parcelize
data class RecycledDetail(
    val name: String,
    val type: MediaType,
    val removalPerson: String,
    val size: Long,
    val historySize: String?,
    val removalTime: String,
    val remainingTime: Int,
    val path: List<String>,
    val spaceTag: String,
    val team: Team?
) : Parcelable
