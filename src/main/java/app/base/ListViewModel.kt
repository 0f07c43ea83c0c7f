/*
 * Serves a fixed in-memory list: it starts as one InitViewData placeholder, is replaced wholesale
 * by the list passed under "key_data", and is exposed directly as the flow, with paging turned
 * off.
 */
package app.base

import android.app.Application
import android.os.Bundle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class ListViewModel(application: Application) : BaseMediaActionViewModel(application) {
    private val items = MutableStateFlow<List<ListItem>>(listOf(InitViewData()))

    override fun parseArguments(arguments: Bundle) {
        items.value = arguments.get("key_data") as MutableList<ListItem>
    }

    override suspend fun refreshList(refreshProgress: Boolean): Boolean {
        // Re-emitting the current value into a StateFlow does not notify collectors, because equal
        // values are conflated; the call always reports success.
        return items.emit(items.value).let { true }
    }

    override fun canLoadMore(): Boolean = false
    override suspend fun confirmLoad(): Boolean {
        return true
    }

    override suspend fun loadMore(): Boolean {
        TODO("Not yet implemented")
    }

    override suspend fun loadListFlow(): Flow<List<ListItem>> = items

}
