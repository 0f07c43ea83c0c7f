/*
 * Resets the audio fragment's media-state icon to the play drawable, looking the ImageView up in
 * the fragment's view on each call, so it needs a view to exist.
 */
package app.preview2

import android.widget.ImageView
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.preview.gallery.TPAudioFragment

internal class AudioPlayIconUpdate(private val fragment: TPAudioFragment) {
    fun invoke() {
        val mediaState = fragment.requireView().findViewById<ImageView>(R.id.ic_media_state)
        mediaState.setImageResource(R.drawable.ic_audio_play)
    }
}
