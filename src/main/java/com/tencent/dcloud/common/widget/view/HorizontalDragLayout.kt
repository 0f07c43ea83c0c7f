/*
 * Swipe-to-reveal row: the first child is the content and the second an action panel that stays
 * hidden until the first drag. A ViewDragHelper drags either child, and onViewPositionChanged
 * shifts the other by the same dx so the pair moves as one. contentView.left is kept in
 * dragOffset, where 0 means closed and -actionWidth means fully open. dispatchTouchEvent decides
 * whether the parent may intercept, and onTouchEvent feeds the helper, treats short gestures as
 * clicks and closes other open rows in the enclosing RecyclerView. computeScroll then drives the
 * settle animations started by a release or by closeContent.
 */
package com.tencent.dcloud.common.widget.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.customview.widget.ViewDragHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class HorizontalDragLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs, -1) {
    private val dragHelper: ViewDragHelper
    private lateinit var contentView: View
    private lateinit var actionView: View
    private var actionWidth = 0
    /**
     * Left edge of contentView after the last move: 0 when closed, -actionWidth when fully open.
     */
    private var dragOffset = 0
    /**
     * Position changes since the last ACTION_DOWN; fewer than 5 at ACTION_UP counts as a click.
     */
    private var dragEventCount = 0
    private var realClickListener: OnClickListener? = null

    private var downX = 0f
    private var downY = 0f

    /**
     * Depth-first collection of every HorizontalDragLayout under viewGroup, including ones nested
     * inside another match, because a match is also a ViewGroup and is searched as well.
     */
    fun findNestedLayouts(viewGroup: ViewGroup): List<HorizontalDragLayout> {
        val result = mutableListOf<HorizontalDragLayout>()
        viewGroup.children.forEach { child ->
            if (child is HorizontalDragLayout) {
                result.add(child)
            }
            if (child is ViewGroup) {
                result.addAll(findNestedLayouts(child))
            }
        }
        return result
    }

    private val parentRecyclerView: RecyclerView?
        get() {
            // Walks up the ancestors and returns the nearest RecyclerView, or null when there is
            // none.
            var viewParent: ViewParent? = parent
            while (viewParent != null) {
                if (viewParent is RecyclerView) return viewParent
                viewParent = viewParent.parent
            }
            return null
        }

    fun setOnRealClickListener(onClickListener: OnClickListener) {
        realClickListener = onClickListener
    }


    override fun onFinishInflate() {
        super.onFinishInflate()
        // The layout must supply at least two children: index 0 is the content and index 1 the
        // actions.
        contentView = getChildAt(0)
        actionView = getChildAt(1)
        actionView.visibility = GONE
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Refreshed on every measure pass; it serves as the drag range and as the open position.
        actionWidth = actionView.measuredWidth
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (dragHelper.shouldInterceptTouchEvent(ev)) true
        else super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            dragEventCount = 0
            // 按下时关闭列表中当前可见的已打开项
            parentRecyclerView?.let { findRecyclerView ->
                val layoutManager = findRecyclerView.layoutManager as LinearLayoutManager
                // The cast requires a LinearLayoutManager. Every drag layout in the visible rows,
                // this one included, is asked to close, and closeContent ignores rows that are not
                // fully open.
                for (i in layoutManager.findFirstVisibleItemPosition()..layoutManager.findLastVisibleItemPosition()) {
                    layoutManager.findViewByPosition(i)?.let {
                        if (it is HorizontalDragLayout) {
                            it.closeContent()
                        } else if (it is ViewGroup) {
                            findNestedLayouts(it).forEach { layout ->
                                layout.closeContent()
                            }
                        }
                    }
                }
            }
        }
        if (event.action == MotionEvent.ACTION_UP) {
            // A tap, or a drag with fewer than five position changes, runs the external listener,
            // then the standard click, then closes this row.
            if (dragEventCount < 5) {
                realClickListener?.onClick(this)
                performClick()
                closeContent()
            }
        }
        dragHelper.processTouchEvent(event)
        // Always consuming keeps this view receiving the rest of the gesture, so the helper also
        // sees MOVE and UP.
        return true
    }

    override fun computeScroll() {
        super.computeScroll()
        // Each frame advances the settle animation and schedules another frame until it finishes.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    /**
     * 左滑或内容已打开时右滑，禁止父级拦截触摸事件
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val x = ev.x
        val y = ev.y
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = x
                downY = y
            }

            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                val dx = x - downX
                val dy = y - downY
                // 滑动方向：r右、l左、b下、t上
                val direction: Char = if (abs(dx) > abs(dy)) {
                    if (dx > 0) 'r' else 'l'
                } else {
                    if (dy > 0) 'b' else 't'
                }
                // Example: down at (100,50), move to (60,55) gives dx -40 and dy 5, so the
                // direction is 'l' and the parent may not steal the gesture. A right swipe is kept
                // only while the row is open (dragOffset < 0), and vertical moves hand control
                // back to the parent.
                if (direction == 'l' || (direction == 'r' && dragOffset < 0)) {
                    parent.requestDisallowInterceptTouchEvent(true)
                } else {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    fun closeContent() {
        // Acts only when the row rests fully open.
        if (dragOffset == -actionWidth) {
            //需要关闭contentView
            dragHelper.smoothSlideViewTo(contentView, 0, 0)
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    init {
        dragHelper = ViewDragHelper.create(this, DragHelperCallback())
    }

    private inner class DragHelperCallback : ViewDragHelper.Callback() {
        //是否捕获contentView和actionView的触碰事件
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            // Either child can be grabbed; its partner follows in onViewPositionChanged.
            return child === contentView || child === actionView
        }

        //处理水平移动
        override fun clampViewPositionHorizontal(
            child: View,
            left: Int,
            dx: Int
        ): Int {
            return if (child === contentView) {
                // Content left stays within [-paddingLeft - actionWidth, 0]. With padding 0 and
                // actionWidth 200, a requested left of -260 becomes -200.
                min(max(-paddingLeft - actionWidth, left), 0)
            } else {
                // Action left stays between contentWidth - actionWidth and contentWidth plus both
                // paddings. With padding 0, content 1000 and action 200, that range is 800 to
                // 1000.
                min(
                    max(
                        left,
                        paddingLeft + contentView.measuredWidth - actionWidth
                    ),
                    paddingLeft + contentView.measuredWidth + paddingRight
                )
            }
        }

        //获取水平拖动范围（就是actionView的宽度）
        override fun getViewHorizontalDragRange(child: View): Int {
            // A non-zero range lets the helper treat horizontal moves as drags worth capturing
            // while intercepting.
            return actionWidth
        }

        //当child位置改变时回调
        override fun onViewPositionChanged(
            changedView: View,
            left: Int,
            top: Int,
            dx: Int,
            dy: Int
        ) {
            // Settle animations report positions here too, so they also raise the count. Moving
            // the partner by the same dx keeps both children edge to edge.
            dragEventCount++
            if (changedView === contentView) {
                actionView.offsetLeftAndRight(dx)
            } else {
                contentView.offsetLeftAndRight(dx)
            }
            dragOffset = contentView.left
            // The action panel is first shown on the first movement.
            if (actionView.visibility == GONE) actionView.visibility = VISIBLE
            invalidate()
        }

        //当child被释放时回调
        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            super.onViewReleased(releasedChild, xvel, yvel)
            // Velocity is in pixels per second. A fling faster than 800 to the right closes and
            // one faster than 800 to the left opens. Otherwise the row opens once it is dragged at
            // least half the action width: with actionWidth 200, dragOffset -120 opens and -80
            // closes.
            val offset: Boolean = if (xvel > 800) {
                false //向右快速移动，关闭
            } else if (xvel < -800) {
                true //向左快速移动，打开
            } else {
                //根据移动距离判断打开还是关闭
                dragOffset <= -actionWidth / 2
            }
            // Only contentView is slid; the action panel follows through onViewPositionChanged
            // while settling.
            dragHelper.smoothSlideViewTo(contentView, if (offset) -actionWidth else 0, 0)
            ViewCompat.postInvalidateOnAnimation(this@HorizontalDragLayout)
        }
    }
}
