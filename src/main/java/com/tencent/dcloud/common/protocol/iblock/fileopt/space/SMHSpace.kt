/*
 * Models a space keyed by library and space id, stored in the Room table smh_space with that pair
 * unique and passed around as a Parcelable. teamId encodes the kind: null means personal,
 * DEFAULT_TEAM_ID means unknown, and any other value means a team.
 */
package com.tencent.dcloud.common.protocol.iblock.fileopt.space

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.Index
import kotlinx.android.parcel.Parcelize

// 空间类型定义
@Keep
@Entity(tableName = "smh_space",
    indices = [Index(value = ["libraryId", "spaceId"], unique = true)])
@Parcelize
data class SMHSpace(
    val libraryId: String,
    val spaceId: String,
    var teamId: Long? = DEFAULT_TEAM_ID
) : Parcelable {

    companion object {

        fun newSpace(libraryId: String, spaceId: String, teamId: Long? = DEFAULT_TEAM_ID): SMHSpace {
            return SMHSpace(libraryId, spaceId, teamId)
        }

        fun newPersonalSpace(libraryId: String, spaceId: String) =
            newSpace(libraryId, spaceId, null)

        fun newTeamSpace(libraryId: String, spaceId: String, teamId: Long) =
            newSpace(libraryId, spaceId, teamId)
    }

    /**
     * Returns null while the kind is unknown, so callers must not treat null as false; teamId 5
     * gives false.
     */
    fun isPersonalSpace(): Boolean? {
        teamId?.let {
                if (it == DEFAULT_TEAM_ID) {
                    return null
                }
            } ?: return true
        return false
    }

    fun isTeamSpace(): Boolean? {
        teamId?.let {
            if (it == DEFAULT_TEAM_ID) {
                return null
            }
        } ?: return false
        return true
    }
}
