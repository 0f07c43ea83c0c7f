package app.search4

import com.tencent.dcloud.block.search.view.FileSearchActivity

/**
 * Usable as a plain () -> Unit callback that clears the activity's search flag.
 */
class ResetSearchFlagLambda(private val activity: FileSearchActivity) : () -> Unit {
    override fun invoke() {
        activity.setSearchFlag(false)
    }
}
