package app.viewmodel

import app.base.LoadMoreViewData
import app.filelist.ItemViewHolder
import app.filelist.LoadMoreAdapter
import com.tencent.dcloud.common.widget.arch.list.ListFragment

/**
 * Retry listener of the load-more item.
 */
class HolderClickListener(private val fragment: ListFragment) : LoadMoreAdapter.RetryListener {

    /**
     * Retry just reloads the next page. The holder and item are not used.
     */
    override fun onRetry(holder: ItemViewHolder, item: LoadMoreViewData) {
        // Forward to loadNextPage
        fragment.loadNextPage()
    }
}
