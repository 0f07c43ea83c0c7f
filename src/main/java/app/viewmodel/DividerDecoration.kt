/*
 * Decides, for each RecyclerView child, what kind of separator belongs below it by comparing the
 * view-type class of that child with the class of the next adapter item in a MultiTypeAdapter.
 * getDividerType returns NONE for header or load-more classes, for the last item and for an item
 * just before a load-more item; it returns LINE when both neighbours share a class and BAR when
 * they differ. getItemOffsets and onDraw both call into this logic during layout and drawing, and
 * onDraw clips the canvas to the parent's padding.
 */
package app.viewmodel

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.base.HeaderItem
import app.base.LoadMoreViewContract
import com.drakeet.multitype.MultiTypeAdapter

/// 分割线样式
class DividerDecoration : RecyclerView.ItemDecoration() {

    /// 分割类型
    enum class DividerType {
        NONE,   /// 无分割
        LINE,   /// 线
        BAR     /// 条
    }

    /// 当前分割类型
    fun getDividerType(view: View, parent: RecyclerView): DividerType {
        // Any adapter other than a MultiTypeAdapter falls through to NONE.
        val adapter = parent.adapter
        if (adapter is MultiTypeAdapter) {
            // An IndexOutOfBoundsException from these lookups, such as a position outside the item
            // list, is swallowed and the method returns NONE.
            try {
                val position = parent.getChildAdapterPosition(view)
                val typePool = adapter.types
                val type = typePool.getType<Any>(adapter.getItemViewType(position))
                // Class.interfaces lists only interfaces the class declares directly, so a class
                // that inherits HeaderItem from a superclass is not matched here.
                if (type.clazz.interfaces.contains(HeaderItem::class.java)
                    || type.clazz.interfaces.contains(LoadMoreViewContract::class.java)
                ) {
                    return DividerType.NONE
                } else {
                    // With 5 items, position 4 is the last one and gets no divider.
                    if (position == adapter.items.size - 1) {
                        /// 最后一个Item不分割
                        return DividerType.NONE
                    }
                    val nextType = typePool.getType<Any>(adapter.getItemViewType(position + 1))
                    if (nextType.clazz.interfaces.contains(LoadMoreViewContract::class.java)) {
                        /// 下一项为加载更多时不分割
                        return DividerType.NONE
                    }
                    // Two rows of the same class get a LINE; a row followed by a row of a
                    // different class gets a BAR.
                    return if (type.clazz == nextType.clazz) {
                        DividerType.LINE
                    } else {
                        DividerType.BAR
                    }
                }
            } catch (_: IndexOutOfBoundsException) {
            }
        }
        return DividerType.NONE
    }

    override fun getItemOffsets(
        outRect: Rect, view: View,
        parent: RecyclerView, state: RecyclerView.State
    ) {
        // Every branch sets an empty rect, so no child gets extra spacing.
        val type = getDividerType(view, parent)
        when (type) {
            DividerType.LINE -> {
                outRect.set(0, 0, 0, 0)
            }
            DividerType.BAR -> {
                outRect.set(0, 0, 0, 0)
            }
            DividerType.NONE -> {
                outRect.set(0, 0, 0, 0)
            }
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Without a layout manager there are no laid-out children, so the method returns before
        // touching the canvas.
        parent.layoutManager ?: return
        canvas.save()
        val leftBound: Int
        val rightBound: Int
        // When padding clips children, drawing is clipped to the padded area and bounded by the
        // padding; otherwise it spans the full width.
        if (parent.clipToPadding) {
            leftBound = parent.paddingLeft
            rightBound = parent.width - parent.paddingRight
            canvas.clipRect(
                leftBound, parent.paddingTop, rightBound,
                parent.height - parent.paddingBottom
            )
        } else {
            leftBound = 0
            rightBound = parent.width
        }

        val childCount = parent.childCount
        // The loop stops before the last child.
        for (i in 0 until childCount - 1) {
            val child = parent.getChildAt(i)
            /// 获取子项含装饰的边界矩形
            val bounds = Rect()
            parent.getDecoratedBoundsWithMargins(child, bounds)
        }
        // Pairs with the save above, so the clip does not affect later drawing.
        canvas.restore()
    }
}
