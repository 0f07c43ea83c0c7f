/*
 * Glide target that sizes a loaded logo and shows it in the main activity's ivLogo view. Height is
 * capped at 42dp. Width follows the aspect ratio and is capped at 200dp, or equals the height when
 * square is true.
 */
package app.login

import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.files2.dpToPxInt
import com.tencent.cloud.smh.drive.MainActivity
import com.tencent.cofile.R.id as ViewIds
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class LogoTarget(
    private val square: Boolean,
    private val activity: MainActivity
) : CustomTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        val targetHeight = if (resource.intrinsicHeight > 42.dpToPxInt()) 42.dpToPxInt() else resource.intrinsicHeight
        // Example: if 42dp is 105 px, a 400×210 logo gets ratio 0.5 and width 200 px. With square
        // set, it would be 105×105.
        val aspectRatio = targetHeight.toFloat() / resource.intrinsicHeight
        val scaledWidth = (resource.intrinsicWidth * aspectRatio).toInt()
        val targetWidth = if (square) {
            targetHeight
        } else if (scaledWidth > 200.dpToPxInt()) {
            200.dpToPxInt()
        } else {
            scaledWidth
        }
        // The drawable bounds and the view's layout params get the same size, so the view matches
        // the scaled logo.
        resource.setBounds(0, 0, targetWidth, targetHeight)
        val lp = activity.findViewById<ImageView>(ViewIds.ivLogo).layoutParams
        lp.width = targetWidth
        lp.height = targetHeight
        activity.findViewById<ImageView>(ViewIds.ivLogo).setLayoutParams(lp)
        activity.findViewById<ImageView>(ViewIds.ivLogo).setImageDrawable(resource)
    }

    /**
     * Nothing is cleared here, so the view keeps the last logo it was given.
     */
    override fun onLoadCleared(placeholder: Drawable?) { }
}
