/*
 * Glide target that receives a downloaded image file for PhotoFragment and decides how to show it.
 * On success it picks the small or big image loader by pixel size. When flag is set and the file
 * is smaller than the media's recorded size, it shows an original-image button. On failure it
 * either retries through loadImage or reports the error, depending on whether the listener has a
 * URL.
 */
package app.preview2

import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import app.bootstrap.getImageSize
import app.dialog.setGone
import app.dialog.setVisible
import app.files2.showToastRes
import app.image.MediaGlideUrl
import app.log.Logger2
import app.util.BundleUtils
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.preview.gallery.PhotoFragment
import java.io.File
import kotlin.jvm.internal.Ref
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * A non-null flag controls the original button and the failure handling, and a positive flag is
 * passed as true to the loaders. originalFlagRef is read when the image arrives, so the owner's
 * later changes to it are seen.
 */
class PhotoFileTarget(
    private val fragment: PhotoFragment,
    private val flag: Int?,
    private val originalFlagRef: Ref.BooleanRef,
    private val listener: MediaGlideUrl
) : CustomTarget<File>() {

    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
        Logger2.errorTagged("PhotoFragment", "onResourceReady inot")
        val uri = Uri.fromFile(resource)
        Logger2.debugTagged("PhotoFragment", "glideLoad onResourceReady uri:$uri size:${resource.length()}")
        // Nothing is shown once the fragment has no context.
        fragment.context?.let { ctx ->
            val nullableFlag = flag
            val imageSize = uri.getImageSize(ctx)
            // Unknown size, or both sides under 2048 pixels, goes to loadSmallImage. For example,
            // 2048x1000 goes to loadBigImage because its width is not under 2048.
            if (imageSize == null || (imageSize.y < 2048 && imageSize.x < 2048)) {
                fragment.loadSmallImage(uri, (nullableFlag ?: 0) > 0, originalFlagRef.element)
            } else {
                fragment.loadBigImage(uri, (nullableFlag ?: 0) > 0, originalFlagRef.element)
            }

            val defaultSize = fragment.media.mediaIdentifier.size
            val fileSize = defaultSize?.toLong()
            if (fileSize != null) {
                // A file shorter than the recorded size gets a button labelled with the recorded
                // size. Without a recorded size the button is left untouched.
                if (nullableFlag != null && resource.length() < fileSize) {
                    fragment.requireView().findViewById<Button>(R.id.btnOriginal).setVisible()
                    fragment.requireView().findViewById<Button>(R.id.btnOriginal)
                        .text = ResourcesUtils.getString(R.string.view_original, BundleUtils.formatSize(fileSize, 2))
                    fragment.requireView().findViewById<Button>(R.id.btnOriginal)
                        .setOnClickListener(PhotoClickListener(fragment, 1))
                } else {
                    fragment.requireView().findViewById<Button>(R.id.btnOriginal).setGone()
                }
            }

            fragment.requireView().findViewById<TextView>(R.id.tvErrorMsg).setGone()
        }
    }

    override fun onLoadFailed(placeholder: Drawable?) {
        Logger2.errorTagged("PhotoFragment", "onLoadFailed inot")
        // Without a URL, the fragment retries at 720 and passes true only when flag is non-null.
        // With a URL, the progress group is hidden, and the error is shown in the page when flag
        // is set or as a toast otherwise.
        if (listener.url == null) {
            if (flag == null) {
                fragment.loadImage(720, false, null)
            } else {
                fragment.loadImage(720, true, null)
            }
        } else {
            val progress: Group? = fragment.view?.findViewById(R.id.groupProgress)
            progress?.apply { setGone() }
            if (flag != null) {
                fragment.showLoadError(null)
            } else {
                fragment.context?.showToastRes(R.string.image_load_failed)
            }
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        Logger2.errorTagged("PhotoFragment", "onLoadCleared inot")
    }
}
