/*
 * Records each past media search both as a Room row in search_media_history and as a Parcelable.
 * The unique index on keyword allows only one row per keyword, so inserting a repeated keyword
 * triggers the insert's conflict strategy. Rows are normally built from a SearchMediaContext
 * through the companion factory.
 */
package com.tencent.dcloud.common.protocol.iblock.search.entities

import android.os.Parcelable

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

import com.tencent.cloud.smh.api.model.SearchType
import com.tencent.dcloud.common.protocol.iblock.search.media.SearchMediaContext

import kotlinx.android.parcel.Parcelize

@Parcelize
@Keep
@Entity(
    tableName = "search_media_history",
    indices = [Index(unique = true, value = ["keyword"])]
)
data class SearchMediaHistory(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,

    @ColumnInfo("keyword")
    val keyword: String,

    @ColumnInfo("scope")
    val scope: String?,

    @ColumnInfo("types")
    var types: List<SearchType>
): Parcelable {

    companion object {

        fun fromSearchMediaContext(
            searchMediaContext: SearchMediaContext
        ): SearchMediaHistory {
            // A null keyword is stored as empty text because the keyword column is non-null. The
            // id is left at 0 so that Room generates it on insert.
            return SearchMediaHistory(
                keyword = searchMediaContext.keyword ?: "",
                scope = searchMediaContext.scope,
                types = searchMediaContext.types
            )
        }
    }
}
