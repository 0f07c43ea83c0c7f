/*
 * A list view model that shows nothing: its flow starts empty and no code in this class writes to
 * it, while every load and refresh method returns true without doing any work.
 */
package app.news

import android.app.Application
import app.base.ListItem
import app.viewmodel.ListViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class EmptyNewsViewModel(application: Application) : ListViewModel(application) {

    val itemsFlow = MutableStateFlow(emptyList<ListItem>())

    override suspend fun loadListFlow(): Flow<List<ListItem>> {
        return itemsFlow
    }

    override fun canLoadMore(): Boolean {
        return true
    }

    override suspend fun loadMore(): Boolean {
        return true
    }

    override suspend fun refreshList(refresh: Boolean): Boolean {
        return true
    }

    override suspend fun confirmLoad(): Boolean {
        return true
    }
}
