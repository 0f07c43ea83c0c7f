/*
 * Shows or hides layoutError by the flag, always hides layoutLoading and resets playBtn to the
 * play icon.
 */
package app.preview2

import app.dialog.setGone
import app.dialog.setVisibleIf
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.preview.gallery.TPVideoFragment

internal suspend inline fun TPVideoFragment.updateErrorLayout(visible: Boolean) {
    layoutError.setVisibleIf(visible)
    layoutLoading.setGone()
    playBtn.setImageResource(R.drawable.media_ic_play)
}
