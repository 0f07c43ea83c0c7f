/*
 * Puts the audio fragment's view into a finished-loading state: the error layout's visibility
 * follows showError, the loading bar is hidden, and the media-state icon goes back to play.
 */
package app.preview2

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import app.dialog.setInvisible
import app.dialog.setVisibleIf
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.preview.gallery.TPAudioFragment

//错误状态
internal class ErrorStateUpdate(
    private val fragment: TPAudioFragment,
    private val showError: Boolean,
) {
    fun invoke() {
        val layoutErr = fragment.requireView().findViewById<ConstraintLayout>(R.id.layout_error)
        layoutErr.setVisibleIf(showError)
        val loading = fragment.requireView().findViewById<ContentLoadingProgressBar>(R.id.layout_loading)
        // This runs whatever showError is, so a successful load and a failed one both hide the
        // loading bar.
        loading.setInvisible()
        val mediaState = fragment.requireView().findViewById<ImageView>(R.id.ic_media_state)
        mediaState.setImageResource(R.drawable.ic_audio_play)
    }
}
