/*
 * Persists the paging and sort state of the shared-media list as a Room row, and is Parcelable so
 * it can be passed between Android components. The unique index on organization_id allows at most
 * one row per organization. Every paging field is both stored in its own column and handed on to
 * ListPage.
 */
package com.tencent.dcloud.common.protocol.iblock.share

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
 * 数据创建上下文，用于外部获取数据及关联的业务参数
 *
 */
@Parcelize
@Keep
@Entity(
    tableName = "shared_media_context",
    indices = [Index("organization_id",unique = true)]
)
/**
 * id defaults to 0, which Room's autoGenerate treats as unset and replaces with a new key on
 * insert. A fresh context starts at page 1 with truncated true and no marker or eTag.
 */
data class SharedMediaContext(
    @PrimaryKey(autoGenerate = true)
    override var id: Long = 0,
    @ColumnInfo(name = "organization_id")
    var organizationId: Long,
    @ColumnInfo(name = "total_num")
    override var totalNum: Int? = null,
    @ColumnInfo(name = "next_page")
    override var nextPage: Int = 1,
    @ColumnInfo(name = "order_type")
    override var orderType: OrderType = OrderType.CREATION_TIME,
    @ColumnInfo(name = "order_direction")
    override var orderDirection: OrderDirection = OrderDirection.DESC,
    @ColumnInfo(name = "marker")
    override var marker: String? = null,
    @ColumnInfo(name = "truncated")
    override var truncated: Boolean = true,
    @ColumnInfo(name = "e_tag")
    override var eTag: String? = null
) : ListPage(
    id = id,
    totalNum = totalNum,
    nextPage = nextPage,
    marker = marker,
    truncated = truncated,
    orderType = orderType,
    orderDirection = orderDirection,
    eTag = eTag
), Parcelable {

    /**
     * Lists every constructor field, including organizationId, the one field not passed to
     * ListPage.
     */
    override fun toString(): String {
        return "SharedMediaContext(id=$id, organizationId=$organizationId, totalNum=$totalNum, nextPage=$nextPage, orderType=$orderType, orderDirection=$orderDirection, marker=$marker, truncated=$truncated, eTag=$eTag)"
    }

}
