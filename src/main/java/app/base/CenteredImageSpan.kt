/*
 * Draws its image vertically centred on the text line, not on the baseline, by shifting the canvas
 * before drawing the drawable.
 */
package app.base

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

class CenteredImageSpan(context: Context, bitmap: Bitmap) : ImageSpan(context, bitmap) {

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float,
        top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        // image to draw
        val b: Drawable = drawable

        // font metrics of text to be replaced
        val fm = paint.fontMetricsInt
        // Line centre minus half the image height: y 40, ascent -20, descent 6 and bounds.bottom
        // 12 give 33 - 6 = 27.
        val transY = (fm.descent + y + y + fm.ascent) / 2 - b.bounds.bottom / 2
        canvas.save()
        canvas.translate(x, transY.toFloat())
        b.draw(canvas)
        canvas.restore()
    }
}
