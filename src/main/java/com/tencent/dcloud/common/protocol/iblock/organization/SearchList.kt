/*
 * Holds one search list context and exposes its stored items as a Flow. getFlow takes the subclass
 * database flow and drops null emissions. It then sorts items by id and lets the subclass reorder
 * them. The result goes into the shared mListContent.
 */
package com.tencent.dcloud.common.protocol.iblock.organization

import app.data.ContextItems
import app.data.ItemAnchor
import app.data.ListStatus
import app.log.Logger2
import com.tencent.cloud.smh.api.SMHResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import app.api.ApiException

abstract class SearchList<C: ListStatus, I: ItemAnchor, U: ContextItems<C, I>>(val mListContext: C) {
    fun hasMore(): Boolean = mListContext.truncated

    /**
     * Each emission of getFlow replaces this object's items and emits the same instance, so
     * collectors share one mutable object.
     */
    var mListContent = ContextItems<C, I>(mListContext, emptyList<I>())

    abstract suspend fun sortedBy(items: List<I>): List<I>

    @Throws(ApiException::class)
    abstract fun databaseListContentFlow(listContext: C): Flow<U?>

    abstract suspend fun searchMore(): SMHResult<Unit>
    abstract suspend fun pause(): SMHResult<Unit>
    abstract suspend fun complete(): SMHResult<Unit>

    fun getFlow(): SMHResult<Flow<ContextItems<C, I>>> {
        return try {
            SMHResult.Success(
                databaseListContentFlow(mListContext).filterNotNull().map { newList ->
                    val sortedList =
                        newList.items.sortedBy { it.id }
                    Logger2.info(
                        "Search list context " + mListContext + " with item count " + newList.items.size
                    )
                    // The id sort runs first, so the subclass sortedBy receives ordered input. For
                    // example, ids 3, 1, 2 reach it as 1, 2, 3.
                    mListContent.items = sortedBy(sortedList)
                    mListContent
                }
            )
        } catch (e: Exception) {
            // This catches only exceptions thrown while building the flow, such as ApiException
            // from databaseListContentFlow. Errors raised during collection reach the collector.
            SMHResult.Failure(e)
        }
    }
}
