/*
 * Suspending callable that restores one trash item through the fragment's group view model, so it
 * must be invoked from a coroutine.
 */
package com.tencent.dcloud.block.fileopt.recycle

import app.base.TrashViewData

class TrashDeleteLambda(private val fragment: TrashListFragment, private val trash: TrashViewData) {
    suspend operator fun invoke() {
        fragment.mGroupViewModel.restoreItems(trash)
    }
}
