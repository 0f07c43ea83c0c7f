package app.viewmodel

import android.app.Application
import android.os.Bundle
import app.activity.FileOpViewModel
import app.base.ListItem
import kotlinx.coroutines.flow.Flow

/**
 * Base view model of a list screen.
 */
    abstract class ListViewModel(application: Application) : FileOpViewModel(application) {

        /** Whether loading was confirmed and more results can be loaded */
        @JvmField var hasMore: Boolean = false

        /** Item update callback (null by default) */
        @JvmField var itemCallback: ((ListItem?) -> Unit)? = null

        /** List change callback */
        @JvmField var listCallback: (List<ListItem>) -> Unit = {}

        /** Refreshing state callback (nullable) */
        @JvmField var loadedCallback: ((Boolean) -> Unit)? = null

        /** Flow of the list contents */
        abstract suspend fun loadListFlow(): Flow<List<ListItem>>

        /** Parse arguments from bundle */
        open fun parseArguments(arguments: Bundle) {
            // Base: no-op
        }

        /** Confirm before loading; true by default */
        open suspend fun confirmLoad(): Boolean {
            // Subclasses override this to gate the first load. false keeps hasMore false, so
            // refreshFragment stops and confirms again on its next call.
            return true
        }

        /**
         * Refresh the list
         */
        abstract suspend fun refreshList(isRefresh: Boolean): Boolean

        /**
         * Load the next page
         */
        abstract suspend fun loadMore(): Boolean

        /**
         * Check if more pages can be loaded
         */
        abstract fun canLoadMore(): Boolean

        /**
         * Invoke the item callback
         */
        fun dispatchItemSelected(item: ListItem?) {
            // Does nothing when no item callback is set. A null item is passed on as is.
            itemCallback?.invoke(item)
        }
    }
