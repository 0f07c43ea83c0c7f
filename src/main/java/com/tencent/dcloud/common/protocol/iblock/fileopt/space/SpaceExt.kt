package com.tencent.dcloud.common.protocol.iblock.fileopt.space

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import kotlinx.android.parcel.Parcelize

@Keep
@Entity(tableName = "space_ext",
    indices = [Index("org_id", "space_id", unique = true)])
@Parcelize
data class SpaceExt(
    @PrimaryKey(true)
    val id: Long = 0,
    @ColumnInfo(name = "org_id")
    val org: Long,
    @ColumnInfo(name = "space_id")
    val spaceId: String,
    @ColumnInfo(name = "space_type")
    val spaceType: Int,
    @ColumnInfo(name = "space_org_id")
    val spaceOrgId: Long? = null,
    @ColumnInfo(name = "library_id")
    val libraryId: String = "",
    @ColumnInfo(name = "team_id")
    val teamId: Long = 0
) : Parcelable {

    /**
     * spaceOrgId不为空且与org不等时返回true
     */
    fun isValidate(): Boolean {
        // For example, org 3 with spaceOrgId 7 gives true, while spaceOrgId null or 3 gives false.
        return spaceOrgId != null && spaceOrgId != org
    }
}
