/*
 * Draws a tilted, repeating text watermark across the drawable's bounds. draw rotates the canvas,
 * then fills rows 180 px apart, shifting every other row by 180 px. It stops once y passes the
 * bounds' diagonal, so the rotated pattern still reaches the corners.
 */
package app.player

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import app.files2.dpToPxInt
import kotlin.math.sqrt

/**
 * 绘制水印
 */
class WatermarkDrawable(val myText: String) : Drawable() {

    private val paint: Paint = Paint()

    override fun draw(canvas: Canvas) {
        val width = bounds.right
        val height = bounds.bottom
        // The bounds' diagonal is the row limit. For example, 300×400 bounds give 500.
        val maxRadius: Float = sqrt((height * height + width * width).toDouble()).toFloat()
        // Color.TRANSPARENT has zero RGB, so setting the alpha next leaves black at alpha 20 (255
        // × 0.08 = 20.4, truncated).
        paint.color = Color.TRANSPARENT
        paint.alpha = (255 * 0.08).toInt()
        paint.textSize = 23.dpToPxInt().toFloat()
        paint.isAntiAlias = true

        val interval: Int = 180
        canvas.rotate(340f)
        val widthPerText: Float = paint.measureText(myText)
        var line = 0
        var y = 0

        while (y <= maxRadius) {
            val offset = line % 2 * interval
            var x: Int = -width + offset
            while (x < width) {
                canvas.drawText(myText, x.toFloat(), y.toFloat(), paint)
                x += widthPerText.toInt() + interval
            }
            y += interval
            line++
        }
    }

    override fun setAlpha(alpha: Int) {

    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
