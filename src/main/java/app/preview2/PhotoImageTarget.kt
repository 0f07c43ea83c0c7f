/*
 * Glide target that shows a loaded drawable in the fragment's iv_preview view. On success it sets
 * the drawable, starts it if it is a GIF and posts a PhotoFragmentAction of kind 0 to the view. On
 * failure it posts a PhotoFragmentTask of kind 0 instead. Both do nothing when the fragment has no
 * view.
 */
package app.preview2

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.preview.gallery.PhotoFragment

internal class PhotoImageTarget(private val fragment: PhotoFragment) : CustomTarget<Drawable>() {
    override fun onLoadCleared(placeholder: Drawable?) {
        Unit
    }

    override fun onResourceReady(
        resource: Drawable,
        transition: Transition<in Drawable>?
    ) {
        val imageView = fragment.view?.findViewById<ImageView>(R.id.iv_preview)
        if (imageView != null) {
            // A GifDrawable only animates after start() is called.
            if (resource is GifDrawable) {
                imageView.setImageDrawable(resource)
                resource.start()
            } else {
                imageView.setImageDrawable(resource)
            }
            imageView.post(PhotoFragmentAction(fragment, 0))
        }
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        val imageView = fragment.view?.findViewById<ImageView>(R.id.iv_preview)
        if (imageView != null) {
            imageView.post(PhotoFragmentTask(fragment, 0))
        }
    }
}
