/*
 * Reserves a gap under each list row and paints a thin line, a thicker bar or nothing into it,
 * chosen from the row's type and the type that follows it. getDividerType makes that choice for
 * each row. getItemOffsets reserves the height of the chosen divider, and onDraw paints into that
 * same strip from the row's bottom, so both use the same heights.
 */
package app.cooperation2

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.base.HeaderItem
import app.base.LoadMoreViewContract
import app.files2.dpToPxInt
import com.drakeet.multitype.MultiTypeAdapter
import com.tencent.cofile.R
import kotlin.math.roundToInt

class DividerDecoration(context: Context) : RecyclerView.ItemDecoration() {
    //分割线高度
    private val lineHeight = 1.dpToPxInt
    private val barHeight = 8.dpToPxInt

    /**
     * Color resources are read as drawables so they can be painted with setBounds; the !! throws
     * at construction if one cannot be loaded.
     */
    private val lineDrawable: Drawable = ContextCompat.getDrawable(context, R.color.colorCrossLineBackground)!!
    private val barDrawable: Drawable = ContextCompat.getDrawable(context, R.color.tipbar_bg)!!

    enum class DividerType {
        NONE,
        LINE,
        BAR,
    }

    /**
     * Header and load-more rows get NONE. The last item, a row just before a load-more row, and a
     * row followed by one of the same class get BAR. A row followed by a different class gets
     * LINE.
     */
    fun getDividerType(view: View, parent: RecyclerView): DividerType {
        val adapter = parent.adapter
        // Without a MultiTypeAdapter no item types can be read, so every row gets the bar.
        if (adapter !is MultiTypeAdapter) {
            return DividerType.BAR
        }
        return try {
            val position = parent.getChildAdapterPosition(view)
            val type = adapter.types.getType<Any>(adapter.getItemViewType(position))
            if(type.clazz.interfaces.contains(HeaderItem::class.java)){
                return DividerType.NONE
            }
            if(type.clazz.interfaces.contains(LoadMoreViewContract::class.java)){
                return DividerType.NONE
            }
            // The last item has no next type to compare, so it gets the bar.
            if (position == adapter.items.size-1) return DividerType.BAR
            val nextType = adapter.types.getType<Any>(adapter.getItemViewType(position+1))
            if(nextType.clazz.interfaces.contains(LoadMoreViewContract::class.java)){
                //最后一个
                return DividerType.BAR
            }
            if(type.clazz == nextType.clazz){
                return DividerType.BAR
            }
            DividerType.LINE
        } catch (_: IndexOutOfBoundsException) {
            DividerType.BAR
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        when (getDividerType(view, parent)) {
            DividerType.NONE -> outRect.set(0, 0, 0, 0)
            DividerType.LINE -> outRect.set(0, 0, 0, lineHeight)
            DividerType.BAR -> outRect.set(0, 0, 0, barHeight)
        }
    }

    private val tempRect = Rect()

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.layoutManager == null) return
        canvas.save()

        val left: Int
        val right: Int

        // With clipToPadding, dividers span only the padded width and the canvas is clipped to the
        // padded area.
        if (parent.clipToPadding) {
            left = parent.paddingLeft
            right = parent.width - parent.paddingRight
            canvas.clipRect(
                left, parent.paddingTop, right, parent.height - parent.paddingBottom
            )
        } else {
            left = 0
            right = parent.width
        }

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            parent.getDecoratedBoundsWithMargins(child, tempRect)
            // Adding translationY keeps the divider under its row while the row is moved or
            // animated.
            val bottom = tempRect.bottom + child.translationY.roundToInt()
            when (getDividerType(child, parent)) {
                DividerType.BAR -> {
                    val top = bottom - barHeight
                    barDrawable.setBounds(left, top, right, bottom)
                    barDrawable.draw(canvas)
                }
                DividerType.LINE -> {
                    val top = bottom - lineHeight
                    // The line is inset 16dp from the left, while the bar spans the full width.
                    lineDrawable.setBounds(left + 16.dpToPxInt, top, right, bottom)
                    lineDrawable.draw(canvas)
                }
                DividerType.NONE -> {
                    // 无需绘制
                }
            }
        }
        canvas.restore()
    }
}
