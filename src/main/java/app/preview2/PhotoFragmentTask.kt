/*
 * Behaves the same as PhotoFragmentAction. With kind 0 it calls loadImage right away, scaled for
 * the media's size. Any other kind starts a coroutine in the fragment's lifecycle scope that
 * resolves the thumbnail to a Uri, measures it on the IO dispatcher and then chooses between
 * loadBigImage and loadSmallImage.
 */
package app.preview2

import android.net.Uri
import app.bootstrap.getImageSize
import app.log.Logger2
import androidx.lifecycle.lifecycleScope
import com.google.android.exoplayer2.util.UriUtil
import com.tencent.dcloud.common.widget.preview.gallery.PhotoFragment
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class PhotoFragmentTask(private val fragment: PhotoFragment, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                fragment.loadImage(
                    null, true, fragment.scaleForSize(
                        fragment.media.mediaIdentifier.size
                    )
                )
                return
            }

            else -> {
                fragment.lifecycleScope.launch {
                    val thumbUrl = fragment.media.mediaIdentifier.thumbUrl
                    // UriUtil.isAbsolute is true when the string has a scheme. Without one, the
                    // string is taken as a local file path.
                    val uri = if (UriUtil.isAbsolute(thumbUrl)) Uri.parse(thumbUrl) else Uri.fromFile(
                        File(thumbUrl)
                    )
                    Logger2.debugTagged("PhotoFragment", "loadImageSimple uri:" + uri)
                    val imageSize = withContext(Dispatchers.IO) {
                        fragment.context?.let { uri.getImageSize(it) }
                    }
                    // Images with a side of 2048 px or more use the big-image loader
                    if (imageSize != null && (imageSize.y >= 2048 || imageSize.x >= 2048)) {
                        // Reached when the width or height is at least 2048; for example,
                        // 1080x2400 goes here. A null size, for instance with no context, always
                        // falls to loadSmallImage.
                        fragment.loadBigImage(uri, false, false)
                    } else {
                        fragment.loadSmallImage(uri, false, false)
                    }
                }
            }
        }
    }
}
