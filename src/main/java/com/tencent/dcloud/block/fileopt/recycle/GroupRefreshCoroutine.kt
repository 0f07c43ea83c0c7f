package com.tencent.dcloud.block.fileopt.recycle

/**
 * This only delegates to the list's refresh. It is not a suspend function.
 */
fun TrashListFragment.GroupRefreshCoroutine() {
    refresh()
}
