/*
 * Loads a PhotoFragment's preview image by one of two paths chosen by kind. Kind 0 calls loadImage
 * at once with a scale from the media size. Any other kind launches a lifecycle-scoped coroutine
 * that makes a Uri from the thumbnail path, reads its pixel size on the IO dispatcher and passes
 * the Uri to the big or the small loader.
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

internal class PhotoFragmentAction(private val fragment: PhotoFragment, private val kind: Int) : Runnable {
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
                    // A value with a scheme is parsed as it is, and a bare path such as
                    // /sdcard/a.jpg becomes a file Uri.
                    val uri = if (UriUtil.isAbsolute(thumbUrl)) Uri.parse(thumbUrl) else Uri.fromFile(
                        File(thumbUrl)
                    )
                    Logger2.debugTagged("PhotoFragment", "loadImageSimple uri:" + uri)
                    val imageSize = withContext(Dispatchers.IO) {
                        fragment.context?.let { uri.getImageSize(it) }
                    }
                    // Images with a side of 2048 px or more use the big-image loader
                    if (imageSize != null && (imageSize.y >= 2048 || imageSize.x >= 2048)) {
                        // Either side is enough, so 3000x1000 comes here; 2047x2047, or a null
                        // size because the fragment has no context, goes to the small loader.
                        fragment.loadBigImage(uri, false, false)
                    } else {
                        fragment.loadSmallImage(uri, false, false)
                    }
                }
            }
        }
    }
}
