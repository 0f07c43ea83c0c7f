/*
 * Reloads the selected items of the fragment's groupFilter.
 */
package com.tencent.dcloud.block.fileopt.recycle

suspend fun TrashListFragment.TrashLoadCoroutine() {
    groupFilter.reloadSelected()
}
