/*
 * Loads one page of list items. An implementer returns a holder of type U that carries the page
 * context C together with its items I.
 */
package app.listing

import app.data.ContextualItemsHolder
import app.data.ListPage
import app.data.PagePosition
import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType

/**
 * 列表数据远端源：按分页标记取一页数据，eTag 不为空时服务端可据此判断列表未变。
 */
interface DataFetcher<C : ListPage, I : PagePosition, U : ContextualItemsHolder<C, I>> {
    suspend fun fetch(
        marker: String?,
        limit: Int,
        orderType: OrderType,
        orderDirection: OrderDirection,
        eTag: String?
    ): U
}
