/*
 * Reacts to scroll events on a list fragment's RecyclerView. When scrolling starts it begins
 * drop-frame monitoring under a per-fragment-class tag, and when the list goes idle it ends it. A
 * downward scroll that reaches the bottom first adds the load-more footer once. If the fragment is
 * neither loading nor refreshing and the view model allows it, the scroll then requests the next
 * page or marks the list complete. Finally it reports the view-type class of the last visible item
 * to the fragment.
 */
package app.viewmodel

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.LoadMoreViewData
import app.service.findBlock
import com.tencent.dcloud.common.protocol.iblock.IBMonitor
import com.tencent.dcloud.common.widget.arch.list.ListFragment

/**
 * Scroll listener of the list: reports drop frames while scrolling and loads the next page at the bottom.
 */
class ListScrollListener(private val fragment: ListFragment) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // All instances of one fragment class share this tag, so their start and end calls pair up
        // under the same name.
        val tag = "dropFrame_" + fragment.javaClass.simpleName
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            findBlock(IBMonitor::class.java).endCheckDropFrame(tag)
        } else {
            // Both dragging and settling count as non-idle, so a drag followed by a fling calls
            // start twice before the single end.
            findBlock(IBMonitor::class.java).startCheckDropFrame(tag)
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        // First time at bottom: add the load-more footer
        if (dy > 0 && fragment.isAtBottom(recyclerView)) {
            // stateInfo stays set afterwards, which keeps the footer from being added again on
            // later scrolls.
            if (fragment.stateInfo == null) {
                fragment.stateInfo = fragment.createDefaultState()
                fragment.adapter.addFooterItem(fragment.stateInfo!!)
            }
        }

        // Load next page if scrolling down and conditions met
        val atBottom = dy > 0 && fragment.isAtBottom(recyclerView)
        val idle = !fragment.loading && !fragment.mSwipeRefreshLayout.isRefreshing
        val canLoad = fragment.mListViewModel.hasMore && fragment.firstLoad
        if (atBottom && idle && canLoad) {

            // When no more pages can be loaded, COMPLETE is set only if content is already shown;
            // an empty list is left unchanged.
            if (fragment.mListViewModel.canLoadMore()) {
                fragment.loadNextPage()
            } else if (fragment.adapter.contentItems.isNotEmpty()) {
                fragment.setListState(LoadMoreViewData.LoadState.COMPLETE)
            }
        }

        // Report the type of the last visible item
        val layoutManager = fragment.recyclerView.layoutManager
        // The value stays -1 for any layout manager that is not a LinearLayoutManager, and the
        // check below then skips reporting.
        var lastPosition = -1
        if (layoutManager is LinearLayoutManager) {
            lastPosition = layoutManager.findLastVisibleItemPosition()
        } else if (layoutManager is GridLayoutManager) {
            // never reached: GridLayoutManager is a LinearLayoutManager
        }
        // Guards against a visible position beyond the adapter's current count.
        if (lastPosition != -1 && lastPosition < fragment.adapter.getItemCount()) {
            val itemClass = fragment.adapter.types
                .getType<Any>(fragment.adapter.getItemViewType(lastPosition)).clazz
            fragment.onRegisterType(lastPosition, itemClass)
        }
    }
}
