/*
 * Parcelable user record with contact details, the teams the user belongs to, and an optional role
 * and organization id.
 */
package com.tencent.dcloud.common.protocol.iblock.organization

import android.os.Parcelable
import com.tencent.cloud.smh.api.model.Role
import com.tencent.cloud.smh.user.model.Team
import kotlinx.android.parcel.Parcelize

/**
 * Only role is mutable, so it can be set after construction; phoneNumber is the only non-null
 * text.
 */
@Parcelize
data class TeamUser(
        val userId: Long,
        val name: String?,
        val avatar: String?,
        val countryCode: String?,
        val phoneNumber: String,
        val teams: List<Team>?,
        var role: Role? = null,
        val orgId: Long? = null
) : Parcelable
