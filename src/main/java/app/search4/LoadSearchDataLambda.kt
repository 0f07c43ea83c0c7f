/*
 * Ends the result fragment's view-model session, then starts a new search with both arguments
 * null.
 */
package app.search4

import com.tencent.dcloud.block.search.view.FileSearchActivity

class LoadSearchDataLambda(private val activity: FileSearchActivity) {
    suspend operator fun invoke() {
        activity.resultFragment.mViewModel.completeSession()
        activity.resultFragment.mViewModel.search(null, null)
    }
}
