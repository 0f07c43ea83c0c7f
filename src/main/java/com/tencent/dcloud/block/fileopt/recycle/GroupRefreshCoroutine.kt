package com.tencent.dcloud.block.fileopt.recycle

/**
 * This only delegates to mGroupViewModel.refresh. It is not a suspend function.
 */
fun TrashListFragment.GroupRefreshCoroutine() {
    mGroupViewModel.refresh()
}
