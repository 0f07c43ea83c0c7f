/*
 * Keeps the selected items in itemsState, with items giving the list currently stored there.
 */
package app.team.usersearch

import android.app.Application
import app.activity.FileOpViewModel
import app.base.ListItem
import kotlinx.coroutines.flow.MutableStateFlow

class SelectedItemsViewModel(application: Application) :  FileOpViewModel(application) {

    val itemsState = MutableStateFlow<List<ListItem>>(emptyList())

    fun removeItems(items: List<ListItem>) {
        val realItems = itemsState.value.toMutableList()
        // Entries match by runtime class plus key rather than equals, so items of different types
        // sharing a key stay apart; unmatched inputs are ignored.
        realItems.removeAll { realItem ->
            items.any { realItem.javaClass == it.javaClass && realItem.key == it.key }
        }
        itemsState.value = realItems
    }

    val items: List<ListItem>
        get() = (itemsState.value)
}
