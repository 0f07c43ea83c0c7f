/*
 * Holds the paging state for one list: where the next request resumes (page number or marker),
 * whether more remains, sort order and a content ETag; Room maps each field to the named column.
 */
package app.data

import androidx.room.ColumnInfo
import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType

/**
 * Defaults describe a list not yet loaded: page 1, no marker, truncated true so a first load is
 * still expected.
 */
open class ListPage(

    open var id: Long = 0L,

    @ColumnInfo(name = "total_num")
    open var totalNum: Int? = null,

    @ColumnInfo(name = "next_page")
    open var nextPage: Int = 1,

    @ColumnInfo(name = "marker")
    open var marker: String? = null,

    @ColumnInfo(name = "truncated")
    open var truncated: Boolean = true,

    @ColumnInfo(name = "order_type")
    open var orderType: OrderType = OrderType.FAVORITE_TIME,

    @ColumnInfo(name = "order_direction")
    open var orderDirection: OrderDirection = OrderDirection.DESC,

    /**
     * 返回的列表ETag，用于列表内容的快速校验
     */
    @ColumnInfo(name = "e_tag")
    open var eTag: String? = null,
)
