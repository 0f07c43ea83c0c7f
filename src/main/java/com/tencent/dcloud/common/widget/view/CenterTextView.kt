/*
 * Moves a TextView's compound drawables inward so they hug the text when the gravity is exactly
 * CENTER. After the normal draw, it measures the text, takes half of the space left over beside
 * it, and sets each drawable's bounds by that offset, pointing toward the text.
 */
package com.tencent.dcloud.common.widget.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * gravity为CENTER时，让四周的drawable靠近居中显示的文字
 */
class CenterTextView(context: Context, set: AttributeSet?) : AppCompatTextView(context, set) {

    /**
     * Created once and reused on every draw through the rect getter.
     */
    private val textBounds by lazy { Rect() }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Exact equality, so CENTER combined with any other gravity flag leaves the drawables
        // untouched.
        if (gravity != Gravity.CENTER) return
        // Measures the whole text as one run.
        paint.getTextBounds(this.text.toString(), 0, this.text.toString().length, rect)
        var textWidth = rect.width()
        val textHeight = rect.height()
        // Limits the text width to the content width so a long text does not push the offset
        // further.
        if (textWidth > measuredWidth - paddingLeft - paddingRight) {
            textWidth = measuredWidth - paddingLeft - paddingRight
        }
        val drawables = compoundDrawables
        val dl = drawables[0]
        val dt = drawables[1]
        val dr = drawables[2]
        val db = drawables[3]
        // Example: a width of 300 with two 24 px drawables, no padding and 100 px of text gives
        // (300 - 48 - 100) / 2 = 76; with 8 px of drawable padding dx is 68.
        val dx = (width - (dl?.intrinsicWidth ?: 0) - (dr?.intrinsicWidth
            ?: 0) - paddingLeft - paddingRight - textWidth) / 2 - compoundDrawablePadding
        val dy = (height - (dt?.intrinsicHeight ?: 0) - (db?.intrinsicHeight
            ?: 0) - paddingTop - paddingBottom - textHeight) / 2 - compoundDrawablePadding
        if (dl != null) {
            dl.setBounds(dx, 0, dx + dl.intrinsicWidth, dl.intrinsicHeight)
        }
        if (dr != null) {
            // Negated so the right drawable moves left by the same amount that the left one moves
            // right.
            val sx = -dx
            dr.setBounds(sx, 0, sx + dr.intrinsicWidth, dr.intrinsicHeight)
        }
        if (dt != null) {
            dt.setBounds(0, dy, dt.intrinsicWidth, dy + dt.intrinsicHeight)
        }
        if (db != null) {
            // Negated so the bottom drawable moves up as the top one moves down.
            val sy = -dy
            db.setBounds(0, sy, db.intrinsicWidth, sy + db.intrinsicHeight)
        }
    }

    private val rect: Rect
        get() = textBounds
}
