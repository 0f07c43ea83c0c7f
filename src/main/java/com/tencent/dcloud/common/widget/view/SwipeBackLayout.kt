/*
 * Wraps a content view in a FrameLayout whose ViewDragHelper lets the user drag it up or down.
 * attach() must be called once contentView has a parent, because it moves this layout into that
 * parent's slot. While dragging, the background fades with distance; on release the activity
 * finishes or the view settles back, animated through computeScroll.
 */
package com.tencent.dcloud.common.widget.view

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import kotlin.math.abs

/**
 * 预览页下拉关闭：attach() 把 contentView 包进本布局，竖直拖动超过高度的 1/4（或快速下滑）时关闭 activity，
 * 否则回弹。dragEnabled 为 false 时不拦截触摸。
 */
class SwipeBackLayout(private val activity: Activity, private val contentView: View) :
    FrameLayout(activity) {

    var dragEnabled = true

    private val dragHelper: ViewDragHelper = ViewDragHelper.create(this, object : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int) = dragEnabled && child === contentView

        // Vertical movement is unclamped in both directions, while horizontal movement is pinned
        // to 0.
        override fun clampViewPositionVertical(child: View, top: Int, dy: Int) = top

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int) = 0

        override fun getViewVerticalDragRange(child: View) = height

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            // Alpha is 255 × (1 − |top|/height): with a height of 2000 and top at 500 it is 255 ×
            // 0.75 = 191, and coerceAtLeast(1) avoids dividing by a zero height.
            background?.alpha = (255 * (1 - abs(top).toFloat() / height.coerceAtLeast(1))).toInt().coerceIn(0, 255)
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            // Finishes when the view is past a quarter of the height, e.g. more than 500 px of
            // 2000, or when it is released faster than 2000 px/s in either direction.
            if (abs(releasedChild.top) > height / 4 || abs(yvel) > 2000) {
                activity.finish()
            } else {
                dragHelper.settleCapturedViewAt(0, 0)
                ViewCompat.postInvalidateOnAnimation(this@SwipeBackLayout)
            }
        }
    })

    fun attach() {
        // Throws if contentView has no ViewGroup parent; the old index and layout params are
        // reused so this layout takes the content's exact place.
        val parent = contentView.parent as ViewGroup
        val index = parent.indexOfChild(contentView)
        val params = contentView.layoutParams
        parent.removeViewAt(index)
        addView(contentView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        parent.addView(this, index, params)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        dragEnabled && dragHelper.shouldInterceptTouchEvent(ev)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!dragEnabled) return super.onTouchEvent(event)
        dragHelper.processTouchEvent(event)
        // Returns true so the layout keeps receiving the rest of the gesture.
        return true
    }

    override fun computeScroll() {
        // Keeps redrawing each frame until the settle started in onViewReleased has finished.
        if (dragHelper.continueSettling(true)) ViewCompat.postInvalidateOnAnimation(this)
    }
}
