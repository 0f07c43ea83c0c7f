/*
 * Room entity for one user row in search results, tied to a search context through context_id and
 * carrying a pin-to-top flag shared with ItemAnchor. @Parcelize generates the Parcelable code, so
 * a whole row can be passed between Android components.
 */
package com.tencent.dcloud.common.protocol.iblock.search.user

import android.os.Parcelable

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

import app.data.ItemAnchor

import com.tencent.cloud.smh.user.model.Team

import kotlinx.android.parcel.Parcelize

/**
 * The unique index on context_id plus user_id lets a user appear at most once per search context,
 * while the same user may recur across contexts.
 */
@Keep
@Entity(
    tableName = "search_user",
    indices = [Index(value = ["context_id", "user_id"], unique = true)]
)
/**
 * Room replaces an id of 0 with a generated key on insert. The property allowPersonalSpace maps to
 * the column allow_person_space, and raw queries must use that column name.
 */
@Parcelize
data class SearchUser(@PrimaryKey(autoGenerate = true) override val id: Long = 0L,
                @ColumnInfo(name = "user_id") val userId: Long,
                @ColumnInfo(name = "organization_id") val organizationId: Long?,
                @ColumnInfo(name = "country_code") val countryCode: String,
                @ColumnInfo(name = "phone_number") val phoneNumber: String,
                @ColumnInfo(name = "nickname") val nickname: String,
                @ColumnInfo(name = "email") val email: String?,
                @ColumnInfo(name = "comment") val comment: String?,
                @ColumnInfo(name = "enabled") val enabled: Boolean?,
                @ColumnInfo(name = "role") val role: String?,
                @ColumnInfo(name = "allow_person_space") val allowPersonalSpace: Boolean?,
                @ColumnInfo(name = "avatar") val avatar: String?,
                @ColumnInfo(name = "capacity") val capacity: String?,
                @ColumnInfo(name = "available_space") val availableSpace: String?,
                @ColumnInfo(name = "has_logged_in") val hasLoggedIn: Boolean?,
                @ColumnInfo(name = "inactive") val inactive: Boolean = false,
                @ColumnInfo(name = "team") val teams: List<Team>?,

                @ColumnInfo(name = "stick_top") override var stickTop: Boolean = false,
                @ColumnInfo(name = "context_id") override var contextId: Long = 0L
): ItemAnchor(id, stickTop, contextId), Parcelable
