/*
 * Persists a context for recent items keyed by organization, and the unique index on
 * organization_id keeps one row per organization. Only id is passed to ListPage. Equality and
 * hashing look at nothing but id and organizationId.
 */
package com.tencent.dcloud.common.protocol.iblock.fileopt.recent

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import app.data.ListPage
import kotlinx.android.parcel.Parcelize

/**
 * 最近-上下文
 * @param id 主键;
 * @param organizationId 租户id
 */
@Parcelize
@Keep
@Entity(tableName = "recent_media_context", indices = [Index(value = ["organization_id"], unique = true)])
data class RecentMediaContext(
    @PrimaryKey(autoGenerate = true)
    override var id: Long = 0L,
    @ColumnInfo(name = "organization_id")
    var organizationId: Long,
) : ListPage(id), Parcelable {

    override fun toString(): String {
        return "RecentMediaContext(id=$id, organizationId=$organizationId)"
    }

    /**
     * Uses the same two fields as equals, so paging values held through ListPage play no part in
     * the hash.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + organizationId.hashCode()
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is RecentMediaContext -> false
            this.id != other.id -> false
            this.organizationId != other.organizationId -> false
            else -> true
        }
    }

    companion object {
        /**
         * id is left at its default of 0, so Room assigns the key when this row is first inserted.
         */
        fun newRecentContext(organizationId: Long): RecentMediaContext {
            return RecentMediaContext(organizationId = organizationId)
        }
    }
}
