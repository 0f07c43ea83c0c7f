package app.viewmodel

import androidx.lifecycle.lifecycleScope
import app.base.InitViewData
import app.log.Logger2
import com.tencent.dcloud.common.widget.arch.list.ListFragment
import kotlinx.coroutines.launch

/**
 * Refreshes the list. On first use the load is confirmed, the refresh state callback is hooked,
 * the list flow is collected and an initial refresh is started.
 */
suspend fun ListFragment.refreshFragment() {
    // This only changes through loadedCallback, so until that is hooked every setRefreshing call
    // passes false.
    var refreshing = false
    var response = mListViewModel.hasMore
    // hasMore being true means confirmLoad already succeeded, so setup is skipped.
    if (response) {
        // Already confirmed: plain refresh
        response = mListViewModel.hasMore
        if (response) {
            val needsRefresh = mListViewModel.refreshList(false)
            if (needsRefresh) {
                setRefreshing(refreshing)
                refreshEnabled = true
            } else {
                mSwipeRefreshLayout.setRefreshing(refreshing)
            }
        }
        return
    }

    // Not confirmed yet: confirm before loading
    response = mListViewModel.confirmLoad()
    // A false result leaves hasMore false, so the next call confirms again.
    mListViewModel.hasMore = response
    if (!mListViewModel.hasMore) {
        setRefreshing(refreshing)
        return
    }

    onSetupComplete()

    // This is hooked before the initial refresh so its loading state reaches the view.
    mListViewModel.loadedCallback = { loaded ->
        refreshing = loaded
        setRefreshing(loaded)
    }

    // Collect the list flow and show each emission
    lifecycleScope.launch {
        mListViewModel.loadListFlow().collect { items ->
            if (items.isNotEmpty() && items.all { it is InitViewData }) {
                Logger2.debug("List Fragment asFlow Init")
            } else {
                Logger2.debug("List Fragment asFlow:" + items.size)
                showContent(items)
                // The first emission after a refresh jumps to the top once.
                if (refreshEnabled) {
                    recyclerView.scrollToPosition(0)
                    refreshEnabled = false
                }
            }
        }
    }

    response = mListViewModel.hasMore
    if (!response) return

    // Initial refresh
    response = mListViewModel.refreshList(true)
    if (response) {
        setRefreshing(refreshing)
        refreshEnabled = true
    } else {
        mSwipeRefreshLayout.setRefreshing(refreshing)
    }
}
