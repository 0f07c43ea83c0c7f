/*
 * Parcelable team record whose parceling code @Parcelize generates; parentId and orgId default to
 * null when omitted.
 */
package com.tencent.cloud.smh.user.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DirectoryContentTeam(val id: Long, val name: String,
                                val parentId: Long? = null, val spaceId: String,
                                val orgId: Long? = null) : Parcelable
