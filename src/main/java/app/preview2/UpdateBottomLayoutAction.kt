/*
 * Refreshes a video fragment's bottom bar: recomputes its margin, hides it in full screen and
 * shows it otherwise, then redraws the saved progress.
 */
package app.preview2

import app.dialog.setGone
import app.dialog.setVisible
import com.tencent.dcloud.common.widget.preview.gallery.MultiMediaActivity
import com.tencent.dcloud.common.widget.preview.gallery.TPVideoFragment

internal class UpdateBottomLayoutAction(private val fragment: TPVideoFragment) {

    operator fun invoke() {
        fragment.updateBottomMargin()
        // The fragment must be hosted by a MultiMediaActivity, or this cast throws.
        val isFullScreen = (fragment.activity as MultiMediaActivity).isFullScreen
        if (isFullScreen) {
            fragment.layoutBottom.setGone()
        } else {
            fragment.layoutBottom.setVisible()
        }
        val lastPosition = fragment.lastProgressMs
        // A negative lastProgressMs means no saved position, so progress is left as it is; a value
        // of 0 still redraws.
        if (lastPosition >= 0L) {
            fragment.updateProgress(lastPosition, -1L)
        }
    }
}
