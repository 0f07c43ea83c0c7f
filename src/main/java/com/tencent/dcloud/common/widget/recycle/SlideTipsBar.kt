/*
 * A container that pins its first child to its right edge at full height and draws a translucent
 * circle with a label in the space to the child's left. The child QuickSlideMenu writes tipY,
 * tagText and showTag and then invalidates this view; setTagStatus(false) hides the bubble.
 * viewWidth and viewHeight are set in onMeasure and onSizeChanged, and childWidth is set in
 * onLayout. The drawing code reads all three.
 */
package com.tencent.dcloud.common.widget.recycle

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.ViewGroup
import app.files2.dpToPxInt

class SlideTipsBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ViewGroup(context, attrs) {

    private var viewWidth = 0
    private var viewHeight = 0
    /**
     * In raw pixels, not dp.
     */
    private val circleRadius = 100f
    private val paint: Paint = Paint()
    /**
     * Stays 0 while there is no child, so the bubble then centers across the full width.
     */
    private var childWidth = 0
    var showTag = false
    var tipY = 0f
    var tagText = ""

    init {
        // A ViewGroup skips onDraw by default; without this call the bubble would never be drawn.
        setWillNotDraw(false)
        paint.color = Color.parseColor("#0444D9")
        paint.textSize = 30.dpToPxInt.toFloat()
        paint.isAntiAlias = true
        paint.isDither = true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (showTag) {
            paint.color = Color.parseColor("#1F888888")
            // The center x is the middle of the area left of the child, for example (1080 - 90) /
            // 2 = 495.
            canvas.drawCircle(((viewWidth - childWidth) / 2).toFloat(), tipY, circleRadius, paint)
            paint.color = Color.parseColor("#0444D9")
            // The left edge of the text is chosen so the label centers on the same x as the
            // circle.
            val textWidth = (viewWidth - childWidth - paint.measureText(tagText)) / 2.0f
            // ascent is negative, so subtracting half of (descent + ascent) moves the baseline
            // down and centers the glyph box on tipY.
            val baseLine =
                (tipY - (paint.descent() + paint.ascent()) / 2.0f)
            canvas.drawText(
                tagText,
                textWidth,
                baseLine,
                paint
            )
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (childCount <= 0) return
        val childView = getChildAt(0)
        childWidth = childView.measuredWidth
        // The child keeps its measured width and is stretched to the full height at the right
        // edge.
        childView.layout(viewWidth - childWidth, 0, viewWidth, viewHeight)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Children get the parent's specs unchanged, so the child may ask for up to the full
        // width.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        val wModel: Int = MeasureSpec.getMode(widthMeasureSpec)
        val wSize: Int = MeasureSpec.getSize(widthMeasureSpec)
        val hModel: Int = MeasureSpec.getMode(heightMeasureSpec)
        val hSize: Int = MeasureSpec.getSize(heightMeasureSpec)
        when (wModel) {
            MeasureSpec.AT_MOST ->
                viewWidth = wSize
            MeasureSpec.EXACTLY -> {
                viewWidth = wSize
            }
            // An unspecified mode keeps the previous value, which is 0 before the first sized
            // pass.
            MeasureSpec.UNSPECIFIED -> {

            }
        }
        when (hModel) {
            MeasureSpec.AT_MOST ->
                viewHeight = hSize
            MeasureSpec.EXACTLY -> {
                viewHeight = hSize
            }
            MeasureSpec.UNSPECIFIED -> {

            }
        }
        setMeasuredDimension(viewWidth, viewHeight)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewHeight = h
        viewWidth = w
    }

    /**
     * Redraws so the bubble appears or disappears at once.
     */
    fun setTagStatus(showTag: Boolean) {
        this.showTag = showTag
        this.invalidate()
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        return super.generateDefaultLayoutParams()
    }

    override fun generateLayoutParams(p: LayoutParams): LayoutParams {
        return super.generateLayoutParams(p)
    }
}
