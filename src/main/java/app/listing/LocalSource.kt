/*
 * Defines the local store that the repository writes pages into: insertLocal adds a following
 * page, replaceLocal swaps in a refreshed list, and observe streams the stored holder.
 */
package app.listing

import app.data.ContextualItemsHolder
import app.data.ListPage
import app.data.PagePosition
import kotlinx.coroutines.flow.Flow

/**
 * 列表数据本地源
 */
abstract class LocalSource<C : ListPage, I : PagePosition, U : ContextualItemsHolder<C, I>>(
    val mListContext: C
) {

    open suspend fun loadCached(): U? {
        return null
    }

    abstract fun observe(): Flow<U?>

    abstract suspend fun insertLocal(value: U)

    abstract suspend fun replaceLocal(value: U)

}
