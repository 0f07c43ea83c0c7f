/*
 * Applies the player's duration once it is known: shows it as text, sets it as the progress bar's
 * maximum, logs it and hides the loading and error layouts.
 */
package app.preview2

import app.dialog.setGone
import app.log.Logger2
import app.util3.AppUtils
import com.tencent.dcloud.common.widget.preview.gallery.TPVideoFragment

internal class UpdateDurationAction(private val fragment: TPVideoFragment) {

    operator fun invoke() {
        fragment.totalText.text = AppUtils.formatDuration(fragment.tpPlayer.videoPlayer.durationMs)
        // The bar's maximum is an Int of milliseconds, so it holds durations up to Int.MAX_VALUE
        // ms, about 24.8 days.
        fragment.progressBar.max = fragment.tpPlayer.videoPlayer.durationMs.toInt()
        Logger2.debugTagged("TPVideoFragment", "get duration ${fragment.tpPlayer.videoPlayer.durationMs}")
        fragment.layoutLoading.setGone()
        fragment.layoutError.setGone()
    }
}
