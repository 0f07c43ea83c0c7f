package app.groupselect

import com.tencent.dcloud.block.fileopt.recycle.TrashListFragment

/**
 * Asks the fragment's mGroupViewModel to restore items, passing null.
 */
suspend fun TrashListFragment.loadGroupSuspend() {
    mGroupViewModel.restoreItems(null)
}
