/*
 * Stores the paging, sorting and count state for one directory listing as a Room row that can also
 * be passed as a Parcelable. The table allows one row per space id, path and directory filter. The
 * paging and sort fields override members of ListPage, and the constructor hands the same values
 * to ListPage's constructor. copyContext merges fresh counts and paging progress from another
 * instance into this one, and signature turns the row's identity into a single string.
 */
package com.tencent.dcloud.common.protocol.iblock.fileopt.directory

import android.os.Parcelable

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

import com.tencent.cloud.smh.api.model.DirectoryFilter
import com.tencent.cloud.smh.api.model.LocalSync
import com.tencent.cloud.smh.api.model.MediaAuthority
import com.tencent.cloud.smh.api.model.MediaAuthorityButton
import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType

import app.data.ListPage

import kotlinx.android.parcel.Parcelize

/**
 * The unique index means a second row with the same space, path and filter conflicts on insert
 * instead of creating a duplicate.
 */
@Keep
@Entity(
    tableName = "directory_media_context",
    indices = [
        Index(
            value = ["space_id", "path", "directory_filter"],
            unique = true
        )
    ]
)
@Parcelize
data class DirectoryMediaContext(

    @PrimaryKey(autoGenerate = true)
    override var id: Long = 0L,

    @ColumnInfo(name = "directory_filter")
    var directoryFilter: DirectoryFilter? = null,

    @ColumnInfo(name = "local_sync")
    var localSync: LocalSync? = null,

    @ColumnInfo(name = "space_id")
    val spaceId: String,

    @ColumnInfo(name = "file_count")
    var fileCount: Int? = null,

    @ColumnInfo(name = "sub_dir_count")
    var subDirCount: Int? = null,

    @ColumnInfo(name = "authorities")
    var authorities: MediaAuthority? = null,

    @ColumnInfo(name = "authorities_btn")
    var authoritiesBtn: MediaAuthorityButton? = null,

    @ColumnInfo(name = "path")
    val path: String = "",

    @ColumnInfo(name = "total_num")
    override var totalNum: Int? = null,

    @ColumnInfo(name = "next_page")
    override var nextPage: Int = 1,

    @ColumnInfo(name = "order_type")
    override var orderType: OrderType = OrderType.NAME,

    @ColumnInfo(name = "order_direction")
    override var orderDirection: OrderDirection = OrderDirection.ASC,

    @ColumnInfo(name = "marker")
    override var marker: String? = null,

    @ColumnInfo(name = "truncated")
    override var truncated: Boolean = true,

    @ColumnInfo(name = "e_tag")
    override var eTag: String? = null
) : ListPage(
    id,
    totalNum,
    nextPage,
    marker,
    truncated,
    orderType,
    orderDirection,
    eTag
), Parcelable {

    // Copies only the counts and paging progress. The id, space, path, filter, order settings,
    // marker and eTag keep this instance's values.
    fun copyContext(context: DirectoryMediaContext) {
        fileCount = context.fileCount
        subDirCount = context.subDirCount

        totalNum = context.totalNum
        nextPage = context.nextPage
        truncated = context.truncated
    }

    // For example, a null filter, spaceId "s1" and path "a/b" give "null#s1/a/b".
    fun signature(): String = "${directoryFilter}#${spaceId}/${path}"

    companion object {
        fun newDirectoryMediaContext(
            spaceId: String,
            path: String
        ): DirectoryMediaContext {
            // All other fields take their defaults: id 0, so Room assigns a key on insert,
            // nextPage 1, truncated true, and ordering by name ascending.
            return DirectoryMediaContext(spaceId = spaceId, path = path)
        }
    }
}
