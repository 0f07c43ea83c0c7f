/*
 * Lists only folders for a directory picker. It narrows the base filter to directories and loads
 * the space on confirm. It also wraps the parent's item stream so that every media entry reaching
 * the UI has visible2 set to false. MappedFlow hands each collection to an ItemCollector, which
 * rewrites every emitted list before passing it on.
 */
package app.ui.click

import android.app.Application
import android.os.Bundle
import app.base.ListItem
import app.base.SMHMediaIdentifierViewData
import app.browse.fragment.DirectoryViewModel
import com.tencent.cloud.smh.api.model.DirectoryFilter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
* A thin [DirectoryViewModel] subclass that only lists folders.
*/
class DirectorySelectorViewModel(application: Application) : DirectoryViewModel(application) {

    override fun directoryFilter() = DirectoryFilter.ONLY_DIRECTORY

    override suspend fun confirmLoad() = loadSpace()

    /**
     * Each collector of this flow gets its own ItemCollector, so the rewrite runs on every
     * emission of itemsState.
     */
    override suspend fun loadListFlow(): Flow<List<ListItem>> {
        return MappedFlow(itemsState)
    }

    override fun parseArguments(arguments: Bundle) {
        arguments.getString("confirmText")

        super.parseArguments(arguments)
    }

    private class MappedFlow(private val flow: Flow<List<ListItem>>) : Flow<List<ListItem>> {

        override suspend fun collect(collector: FlowCollector<List<ListItem>>) {
            flow.collect(ItemCollector(collector))
        }
    }

    private class ItemCollector(private val collector: FlowCollector<List<ListItem>>) : FlowCollector<List<ListItem>> {

        override suspend fun emit(value: List<ListItem>) {

            // The items themselves are changed in place. Only the list is new, and it is presized
            // to the input's length.
            val filtered = value.mapTo(ArrayList(value.size)) {
                if(it is SMHMediaIdentifierViewData) {
                    it.visible2 = false
                }
                it
            }
            collector.emit(filtered)
        }
    }
}
