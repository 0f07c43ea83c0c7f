/*
 * A vertical index strip that draws each character of an index string stacked top to bottom,
 * highlights the selected one and turns a touch's y position into a character. The slot height is
 * derived in onSizeChanged from the view height minus a bottom padding, divided by the string
 * length. Down and move events map y to a slot, store the selected character, push the touch y and
 * label into the parent SlideTipsBar so it can draw its bubble, and then call the listener. An up
 * event tells the parent to hide the bubble and leaves the selection as it is.
 */
package com.tencent.dcloud.common.widget.recycle

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.files2.dpToPxInt

class QuickSlideMenu @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * One paint serves every character, so its color is reassigned for each character in onDraw.
     */
    private val paint: Paint = Paint()
    /**
     * Starts as a no-op, so touches before a listener is registered change only the highlight and
     * the bubble.
     */
    private var indexChangeListener: ((String) -> Unit) = {}

    /**
     * Each character is one slot, drawn in this order from the top.
     */
    private var indexStr: String = "#ABCDEFGHJKLMNPQRSTWXYZ"

    private var indexHeight = 0
    private var indexWidth = 0

    private val bottomPadding = 120

    /**
     * Compared with one-character substrings in onDraw, so a value longer than one character
     * highlights nothing.
     */
    private var showSelectItem = "#"

    private val textPadding = 60

    private var itemHeight = 0


    init {
        paint.apply {
            isDither = true
            isAntiAlias = true
            color = Color.parseColor("#E6000000")
            textSize = 12.dpToPxInt.toFloat()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // For each character, x centers the glyph in the view width and the baseline is (index +
        // 1) * itemHeight plus 60 dp; with itemHeight 36 px, index 0 sits at 36 px plus 60 dp.
        indexStr.forEachIndexed { index, c ->
            val char = indexStr.substring(index, index + 1)
            //求得单个item测量长度
            val textCenterWith = (indexWidth - paint.measureText(char)) / 2
            if (char == showSelectItem) {
                paint.color = Color.parseColor("#0444D9")
            } else {
                paint.color = Color.parseColor("#E6000000")
            }
            canvas.drawText(
                char,
                textCenterWith,
                ((index + 1) * itemHeight).toFloat() + textPadding.dpToPxInt,
                paint
            )
        }

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Example: if 120 dp resolves to 360 px and h is 1200, indexHeight is 840, and with the
        // 23-character default string itemHeight is 840 / 23 = 36, with the remainder dropped.
        indexHeight = h - bottomPadding.dpToPxInt
        indexWidth = w
        // An empty index string makes this an integer division by zero.
        itemHeight = indexHeight / indexStr.length
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                invalidate()
                // Example: an offset of 420 against indexHeight 840 gives 0.5 * 23 = 11.5, which
                // truncates to slot 11, 'L'. Small negative offsets also truncate to slot 0.
                val inY = (event.y - top - 80.dpToPxInt)
                val indexFloat = inY / indexHeight
                val indexChar = indexFloat * indexStr.toCharArray().size
                val index = indexChar.toInt()
                // Touches that land outside every slot change nothing and do not call the
                // listener.
                if (index in 0..(indexStr.length - 1)) {
                    showSelectItem = indexStr.substring(index, index + 1)
                    // The cast requires this view to be a direct child of SlideTipsBar; any other
                    // parent throws ClassCastException.
                    val tipBar = parent as SlideTipsBar

                    tipBar.tipY = event.y
                    tipBar.tagText = showSelectItem
                    tipBar.showTag = true

                    tipBar.invalidate()
                    // Fires on every event that resolves to a slot, so a move that stays within
                    // one slot repeats the same value.
                    indexChangeListener.invoke(showSelectItem)
                }
            }

            MotionEvent.ACTION_MOVE -> {
                val inY = (event.y - top - 80.dpToPxInt)
                val indexFloat = inY / indexHeight
                val indexChar = indexFloat * indexStr.toCharArray().size
                val index = indexChar.toInt()

                if (index in 0..(indexStr.length - 1)) {
                    showSelectItem = indexStr.substring(index, index + 1)
                    val tipBar = parent as SlideTipsBar
                    tipBar.tipY = event.y
                    tipBar.tagText = showSelectItem
                    tipBar.showTag = true

                    tipBar.invalidate()
                    indexChangeListener.invoke(showSelectItem)
                }
            }

            MotionEvent.ACTION_UP -> {
                val tipBar = parent as SlideTipsBar
                tipBar.setTagStatus(false)
                invalidate()
            }
        }
        // Returning true consumes the gesture, so the later MOVE and UP events reach this view.
        return true
    }

    /**
     * Sets the highlight without calling the listener or showing the bubble.
     */
    fun setSelectItem(selectStr: String) {
        showSelectItem = selectStr
        this.invalidate()
    }

    fun setIndexChangeListener(listener: (item: String) -> Unit) {
        this.indexChangeListener = listener
    }

    /**
     * The slot height is recomputed only in onSizeChanged, so a new string is laid out against the
     * height computed for the previous length until the next size change.
     */
    fun setIndexStr(indexStr: String) {
        this.indexStr = indexStr
    }

}
