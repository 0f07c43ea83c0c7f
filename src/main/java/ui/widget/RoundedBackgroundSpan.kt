/*
 * Draws text inside a filled rounded rectangle that is cornerRadius wider than the text on each
 * side. The fill uses color, and the text uses backgroundColor, or the paint's own colour when
 * that is 0.
 */
package ui.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

class RoundedBackgroundSpan(
    private val color: Int,
    private val backgroundColor: Int,
    private val cornerRadius: Float
) : ReplacementSpan() {
    private val backgroundRect = RectF()
    /**
     * Set by getSize and read by draw, so the size pass must run before drawing.
     */
    private var width = 0

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        if (text == null || text.isEmpty()) return

        val bgColor = if (backgroundColor == 0) paint.color else backgroundColor
        paint.color = color
        paint.isAntiAlias = true

        val rect = RectF(
            x, y + paint.ascent(), x + width, y + paint.descent()
        )
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)

        // 绘制文字
        paint.color = bgColor
        // The cornerRadius offset centres the text in the padding; radius 8 and text 40px wide
        // give a width of 56.
        canvas.drawText(text, start, end, x + cornerRadius, y.toFloat(), paint)
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        if (text == null || text.isEmpty()) return 0
        width = (cornerRadius * 2 + paint.measureText(text, start, end)).toInt()
        return width
    }
}
