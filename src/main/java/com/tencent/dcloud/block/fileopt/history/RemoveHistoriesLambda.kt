/*
 * Suspending action that deletes the given media ids through the fragment's view model.
 */
package com.tencent.dcloud.block.fileopt.history

class RemoveHistoriesLambda(private val fragment: HistoryFragment, private val ids: List<Long>) {
    suspend operator fun invoke() {
        fragment.mViewModel.deleteMedia(ids)
    }
}
