/*
 * Keeps a paged list in step between a remote fetcher and a local store that share one list
 * context. fetchPage requests one page, copies its paging state into the shared context and stamps
 * each item with a page number and index. loadNextPage appends that page locally, while refresh
 * and updateOrder replace the stored list. Readers observe the local store, whose items are
 * reordered by page and then by offset.
 */
package app.listing

import app.data.ContextualItemsHolder
import app.data.ListPage
import app.data.PagePosition
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filterNotNull
import app.api.ApiException2

/**
 * 列表数据仓库
 */
abstract class ListRepository<C : ListPage, I : PagePosition, U : ContextualItemsHolder<C, I>>(
    val mLocalSource: LocalSource<C, I, U>, val mRemoteSource: DataFetcher<C, I, U>
) {

    /**
     * The same object the local source holds, so paging state written here is seen by both.
     */
    val listContext = mLocalSource.mListContext

    @Volatile
    var currentContext: C = listContext

    /**
     * Called with true before a refresh and with false after it ends, on success or failure.
     */
    var loadingCallback: ((type: Boolean) -> Unit)? = null

    open fun observeItems(): Flow<U?> {
        return mLocalSource.observe().filterNotNull().sorted()
    }

    /**
     * Stays true after updateOrder until a fetched page reports that it is not truncated.
     */
    fun hasMore(): Boolean = listContext.truncated

    /**
     * 重排排序
     */
    private fun Flow<U?>.sorted(): Flow<U?> {
        val flow = this
        return object : Flow<U?> {
            override suspend fun collect(collector: FlowCollector<U?>) {
                flow.collect(object : FlowCollector<U?> {
                    override suspend fun emit(value: U?) {
                        value?.let { v ->
                            v.items = v.items.sortedWith(PageOffsetComparator()).sortedWith(PageComparator())
                        }
                        collector.emit(value)
                    }
                })
            }
        }
    }

    private class PageOffsetComparator : Comparator<PagePosition> {
        override fun compare(o1: PagePosition, o2: PagePosition): Int {
            return compareValues(o1.pageOffset, o2.pageOffset)

        }
    }

    private class PageComparator : Comparator<PagePosition> {
        override fun compare(o1: PagePosition, o2: PagePosition): Int {
            return compareValues(o1.page, o2.page)
        }
    }

    /**
     * 获取某一页数据
     */
    suspend fun fetchPage(marker: ListMarker, withETag: Boolean): U {
        val result = mRemoteSource.fetch(
            marker.marker, marker.limit, listContext.orderType, listContext.orderDirection,
            if (withETag) {
                listContext.eTag
            } else {
                null
            }
        )
        // The remote context has its own page count, so the local counter is saved and written
        // over it; with nextPage 3, the items get page 3 and both contexts end at 4.
        val page = listContext.nextPage
        currentContext = result.context
        currentContext.nextPage = page
        listContext.nextPage = currentContext.nextPage
        listContext.totalNum = currentContext.totalNum
        listContext.marker = currentContext.marker
        listContext.truncated = currentContext.truncated
        listContext.eTag = currentContext.eTag
        val p = result.context.nextPage
        // Ties the returned context and every item to this list's id, with offsets 0..n-1 in fetch
        // order.
        result.context.id = listContext.id
        result.items.forEachIndexed { index, item ->
            item.contextId = listContext.id
            item.page = p
            item.pageOffset = index
        }
        currentContext.nextPage++
        listContext.nextPage = currentContext.nextPage
        return result
    }

    /**
     * 加载下一页数据并插入本地数据源中
     */
    suspend fun loadNextPage(): SMHResult<Unit> {
        try {
            // With nothing left to load, no request is made.
            if (!listContext.truncated) {
                return SMHResult.Success(Unit)
            }
            val marker = listContext.marker
            // The first page, with no marker, takes 50 items; later pages continue from the stored
            // marker with 100.
            val result = fetchPage(ListMarker(marker, if (marker == null) 50 else 100), false)
            mLocalSource.insertLocal(result)
            return SMHResult.Success(Unit)
        } catch (e: Exception) {
            return SMHResult.Failure(e)
        }
    }

    /**
     * 刷新并替换本地数据源中的数据
     * @param withETag 是否使用eTag特性
     */
    suspend fun refresh(withETag: Boolean = false): SMHResult<Unit> {
        try {
            loadingCallback?.invoke(true)
            val result = fetchPage(
                ListMarker(null, 50),
                withETag
            )
            mLocalSource.replaceLocal(result)
            loadingCallback?.invoke(false)
            return SMHResult.Success(Unit)
        } catch (e: Exception) {
            loadingCallback?.invoke(false)
            // A 304 status, the HTTP not-modified reply, leaves the stored list as it is and
            // counts as success.
            if (e is ApiException2 && e.status == 304) {
                return SMHResult.Success(Unit)
            }
            return SMHResult.Failure(e)
        }
    }

    /**
     * 更新排序规则并刷新
     */
    suspend fun updateOrder(orderType: OrderType, orderDirection: OrderDirection): SMHResult<Unit> {
        listContext.orderType = orderType
        listContext.orderDirection = orderDirection
        // Resets paging to a fresh start, with truncated true so hasMore reports more; refresh
        // then fetches without an eTag.
        listContext.nextPage = 1
        listContext.totalNum = null
        listContext.marker = null
        listContext.truncated = true
        listContext.eTag = null
        return refresh()
    }
}
