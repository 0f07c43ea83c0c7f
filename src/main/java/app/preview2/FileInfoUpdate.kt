/*
 * Fills the audio fragment's name text from the file name derived from the media key, and appends
 * a formatted size when a usable size is known.
 */
package app.preview2

import android.widget.TextView
import app.files2.getFileName
import app.util.BundleUtils
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.preview.gallery.TPAudioFragment

internal class FileInfoUpdate(private val fragment: TPAudioFragment) {
    fun invoke() {
        val txName = fragment.requireView().findViewById<TextView>(R.id.tx_file_name)
        txName.text =
            fragment.media.mediaIdentifier.key.getFileName()
        val size = fragment.media.mediaIdentifier.size
        // The size is shown only when it is non-null, positive and the item is not a directory;
        // for example, size 0 or a null size leaves the size text untouched.
        if (size != null && size > 0 && fragment.media.mediaIdentifier.type != MediaType.dir) {
            val txSize = fragment.requireView().findViewById<TextView>(R.id.tx_file_size)
            // append keeps the text already in the view, so each invoke adds the size again.
            txSize.append(BundleUtils.formatSize(size, 2))
        }
    }
}
