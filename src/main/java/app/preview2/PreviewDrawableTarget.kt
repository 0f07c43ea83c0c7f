package app.preview2

import android.graphics.drawable.Drawable
import n1.c_2

/**
 * Both callbacks discard what they receive, so nothing from this load is displayed.
 */
class PreviewDrawableTarget : c_2<Drawable>() {
    override fun b(resource: Drawable) {
        // no-op
    }

    override fun i(placeholder: Drawable?) {
        // no-op
    }
}
