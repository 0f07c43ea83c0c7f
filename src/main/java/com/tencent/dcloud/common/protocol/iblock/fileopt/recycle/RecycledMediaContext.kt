/*
 * Defines the Room table row that keeps paging state for one space's listing: page number, marker,
 * truncation flag, sort order, total count and entity tag, all passed on to ListPage.
 */
package com.tencent.dcloud.common.protocol.iblock.fileopt.recycle

import android.os.Parcelable

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

import app.data.ListPage

import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType

import kotlinx.android.parcel.Parcelize

/**
 * The unique index on space_id allows only one row per space, and an id of 0 lets Room generate
 * the key on insert. A new row starts at page 1 with truncated true, so more data is assumed until
 * a fetch says otherwise.
 */
@Keep
@Parcelize
@Entity(tableName = "recycled_media_context", indices = [Index("space_id", unique = true)])
data class RecycledMediaContext(
    @PrimaryKey(autoGenerate = true) override var id: Long = 0,
    @ColumnInfo(name = "space_id") val spaceId: String,
    @ColumnInfo(name = "total_num") override var totalNum: Int? = null,
    @ColumnInfo(name = "next_page") override var nextPage: Int = 1,
    @ColumnInfo(name = "order_type") override var orderType: OrderType = OrderType.REMOVAL_TIME,
    @ColumnInfo(name = "order_direction") override var orderDirection: OrderDirection = OrderDirection.DESC,
    @ColumnInfo(name = "marker") override var marker: String? = null,
    @ColumnInfo(name = "truncated") override var truncated: Boolean = true,
    @ColumnInfo(name = "e_tag") override var eTag: String? = null
) : ListPage(id, totalNum, nextPage, marker, truncated, orderType, orderDirection, eTag), Parcelable
