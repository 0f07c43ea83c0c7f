/*
 * Draws a labelled header band above each item that starts a new run of area codes sharing the
 * same pin. getItemOffsets reserves 30dp above such items, and onDraw paints the background and
 * label into that space. Both use the same test against areaCodes, so areaCodes must be in the
 * adapter's order. Setting enabled to false turns off both the gaps and the drawing.
 */
package app.areacode

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import app.files2.dpToPx
import app.files2.dpToPxInt

import com.tencent.dcloud.common.protocol.iblock.account.AreaCode

import java.util.ArrayList

/**
 * AreaCode首字母添加头部
 */
class SectionHeaderDecoration(mContext: Context) : RecyclerView.ItemDecoration() {
    private val paint: Paint
    var areaCodes: List<AreaCode> = ArrayList()
        set(value) {
            field = value
        }
    var enabled = true

    init {
        paint = Paint()
        paint.isAntiAlias = true
        paint.isDither = true
        paint.textAlign = Paint.Align.CENTER
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if(!enabled) {
            return
        }
        val position: Int = parent.getChildAdapterPosition(view)
        // At position 0 the lookup of index -1 throws and falls back to an empty string. The first
        // item therefore starts a section unless its own pin is empty.
        var previous = try {
            areaCodes[position - 1].pin
        } catch (e: Exception) {
            ""
        }

        if (previous != areaCodes[position].pin) {
            outRect.top = 30.dpToPxInt
        } else {
            outRect.top = 0
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        if(!enabled) {
            return
        }
        canvas.save()
        val childCount: Int = parent.childCount
        for (i in 0 until childCount) {
            val view: View = parent.getChildAt(i)
            val position: Int = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
            var previous = try {
                areaCodes[position - 1].pin
            } catch (e: Exception) {
                ""
            }

            if (previous != areaCodes[position].pin) {
                paint.color = Color.parseColor("#F7F9FC")

                val rect = Rect(0,view.top - 30.dpToPxInt,//背景的矩形
                    view.right, view.top)
                canvas.drawRect(rect, paint)

                paint.color = Color.parseColor("#E5000000")
                paint.textSize = 16f.dpToPx
                // The group whose pin is "#" is shown with the label 常用 instead.
                val pin = areaCodes[position].pin.replace("#", "常用")
                val textWidth = paint.measureText(pin) //字体宽度
                // With centre alignment, an x of half the text width plus 24dp puts the text's
                // left edge at 24dp. For example, a 40px-wide label is centred at 20px + 24dp. The
                // baseline sits 8dp above the item, inside the 30dp band.
                canvas.drawText(pin,
                    textWidth / 2 + 24f.dpToPx, view.top - 8f.dpToPx, paint)
            }
        }
        canvas.restore()
    }
}
