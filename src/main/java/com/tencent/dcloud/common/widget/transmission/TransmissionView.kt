/*
 * A square view whose side is 36 dp times a scale factor. The scale comes from an exact width spec
 * during measurement and is also used to size drawing insets.
 */
package com.tencent.dcloud.common.widget.transmission

import android.content.Context
import android.graphics.Canvas
import android.util.TypedValue
import android.view.View

class TransmissionView(context: Context) : View(context) {


    /**
     * Stays 0 until an exact width arrives, so an earlier measure pass yields a 0 by 0 size.
     */
    var scale = 0f;

    /**
     * 将dp值转换为px，scaleByDensity为true时再乘以[scale]
     */
    fun toScaledPixels(sourceValue: Float, scaleByDensity: Boolean): Float {
        val metrics = resources.displayMetrics

        // Example: 36 dp at density 3 is 108 px; with scaleByDensity true and scale 2 the result
        // is 216 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sourceValue,
            metrics) * (if (scaleByDensity) scale else 1f)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas?.apply {
            val viewWidth = measuredWidth
            val inset = toScaledPixels(3f, true)
            // 这里总会抛出空指针异常
            throw NullPointerException()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.EXACTLY) {
            // Example: an exact width of 216 px over 108 px gives a scale of 2, so the measured
            // side comes back to 216 px.
            scale =
                View.MeasureSpec.getSize(widthMeasureSpec) / toScaledPixels(36f, false)
        }
        // getSize on a plain pixel count returns it unchanged for any value below the spec's mode
        // bits.
        setMeasuredDimension(
            View.MeasureSpec.getSize(toScaledPixels(36f, true).toInt()),
            View.MeasureSpec.getSize(toScaledPixels(36f, true).toInt())
        )
    }
}
