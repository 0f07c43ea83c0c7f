/*
 * Sets a video fragment's playing look: hides the error and loading layouts and shows the pause
 * icon.
 */
package app.preview2

import app.dialog.setGone
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.preview.gallery.TPVideoFragment

internal class ShowPauseIconAction(private val fragment: TPVideoFragment) {

    operator fun invoke() {
        fragment.layoutError.setGone()
        fragment.layoutLoading.setGone()
        fragment.playBtn.setImageResource(R.drawable.media_ic_pause)
    }
}
