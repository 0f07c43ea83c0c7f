/*
 * Puts the play icon back on playBtn, the same as setPlayIcon.
 */
package app.preview2

import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.preview.gallery.TPVideoFragment

internal suspend inline fun TPVideoFragment.refreshPlayIcon() {
    playBtn.setImageResource(R.drawable.media_ic_play)
}
