/*
 * Resets the fragment's play button to the play icon drawable.
 */
package app.preview2

import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.preview.gallery.TPVideoFragment

internal suspend inline fun TPVideoFragment.setPlayIcon() {
    playBtn.setImageResource(R.drawable.media_ic_play)
}
