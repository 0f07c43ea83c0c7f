/*
 * Persists the paging state for one path in one space as a row of history_media_context, and the
 * unique index on space_id and path allows only one row per pair. An id left at 0 is assigned by
 * Room on insert. The same values go to the ListPage constructor, and the object can be written to
 * a Parcel. A new instance starts at page 1 with truncated true and no total, which is the state
 * that reset restores.
 */
package com.tencent.dcloud.common.protocol.iblock.fileopt.history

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

@Parcelize
@Keep
@Entity(
    tableName = "history_media_context",
    indices = [Index(value = ["space_id", "path"], unique = true)]
)
data class HistoryMediaContext(
    /**
     * 本地主键
     */
    @PrimaryKey(autoGenerate = true)
    override var id: Long = 0L,

    @ColumnInfo(name = "space_id")
    var spaceId: String,

    /**
     * 路径
     */
    @ColumnInfo("path")
    var smhKey: String,

    @ColumnInfo(name = "total_num")
    override var totalNum: Int? = null,

    /**
     * 下一页请求的页数，初始为1
     */
    @ColumnInfo(name = "next_page")
    override var nextPage: Int = 1,

    @ColumnInfo("order_type")
    override var orderType: OrderType = OrderType.NAME,

    @ColumnInfo("order_direction")
    override var orderDirection: OrderDirection = OrderDirection.ASC,

    @ColumnInfo("marker")
    override var marker: String? = null,

    /**
     * 下一页列表是否有数据
     */
    @ColumnInfo("truncated")
    override var truncated: Boolean = true,

    @ColumnInfo("e_tag")
    override var eTag: String? = null
) : ListPage(id, totalNum, nextPage, marker, truncated, orderType, orderDirection, eTag), Parcelable {

    override fun toString(): String {
        return "HistoryMediaContext(id=$id, spaceId=$spaceId, smhKey=$smhKey, totalNum=$totalNum, nextPage=$nextPage, orderType=$orderType, orderDirection=$orderDirection, marker=$marker, truncated=$truncated, eTag=$eTag)"
    }

    /**
     * Only the three counters go back to their start values. marker, eTag, the sort settings and
     * the keys stay as they are, so a listing restarted after reset keeps its sort order.
     */
    fun reset() {
        totalNum = null
        nextPage = 1
        truncated = true
    }

    /**
     * Mixes in every field that equals compares, so equal objects get equal hashes. A null
     * totalNum, marker or eTag each adds 0, and truncated adds 1 when true and 0 when false.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + spaceId.hashCode()
        result = 31 * result + smhKey.hashCode()
        result = 31 * result + (totalNum ?: 0).hashCode()
        result = 31 * result + nextPage
        result = 31 * result + orderType.hashCode()
        result = 31 * result + orderDirection.hashCode()
        result = 31 * result + (marker ?: 0).hashCode()
        result = 31 * result + (if (truncated) 1 else 0)
        result = 31 * result + (eTag ?: 0).hashCode()
        return result
    }

    /**
     * Compares all ten fields, including id and the paging counters, so the same row before and
     * after a page update is not equal.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is HistoryMediaContext -> false
            this.id != other.id -> false
            this.spaceId != other.spaceId -> false
            this.smhKey != other.smhKey -> false
            this.totalNum != other.totalNum -> false
            this.nextPage != other.nextPage -> false
            this.orderType != other.orderType -> false
            this.orderDirection != other.orderDirection -> false
            this.marker != other.marker -> false
            this.truncated != other.truncated -> false
            this.eTag != other.eTag -> false
            else -> true
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
