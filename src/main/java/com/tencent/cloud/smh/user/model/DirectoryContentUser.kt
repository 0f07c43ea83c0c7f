/*
 * Parcelable user record keyed by a String id; spaceId and orgId are optional and default to null.
 */
package com.tencent.cloud.smh.user.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DirectoryContentUser(val id: String, val name: String,
                                val spaceId: String? = null,
                                val orgId: Long? = null) : Parcelable
