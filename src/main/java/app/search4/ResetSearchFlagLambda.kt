package app.search4

import com.tencent.dcloud.block.search.view.FileSearchActivity

/**
 * Usable as a plain () -> Unit callback that searches again with the accurate flag cleared.
 */
class ResetSearchFlagLambda(private val activity: FileSearchActivity) : () -> Unit {
    override fun invoke() {
        activity.executeSearch(false)
    }
}
