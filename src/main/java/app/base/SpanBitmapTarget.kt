/*
 * Glide target that puts a loaded bitmap into a subtitle's spannable text as a centred image, then
 * shows the updated text.
 */
package app.base

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.widget.TextView
import app.target.ResourceTarget

class SpanBitmapTarget(val builder: SpannableStringBuilder, val subTitle: TextView, val spanEnd: Int):ResourceTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap) {
        val context = subTitle.context
        // The span stops one short of spanEnd, so with three placeholder spaces it covers indices
        // 0 and 1 and index 2 stays as a gap.
        builder.setSpan(
            CenteredImageSpan(context, resource),
            0,
            spanEnd - 1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        subTitle.text = builder
        subTitle.postInvalidate()
    }

    override fun onLoadCleared(drawable: Drawable?) {
    }
}
