/*
 * Glide target that accepts a drawable and discards it, for requests made only for their loading
 * effects with no view to fill.
 */
package app.preview2

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class PreviewDrawableTarget : CustomTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        // no-op
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        // no-op
    }
}
