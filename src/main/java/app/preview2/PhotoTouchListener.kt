/*
 * Forwards every touch on the photo area to the PhotoView's attacher and returns its result, so
 * the attacher decides whether the event is consumed. It also toggles whether the parent may
 * intercept at the image edge: a move with two or more pointers turns that off, and ACTION_UP
 * turns it back on.
 */
package app.preview2

import android.view.MotionEvent
import android.view.View
import com.github.chrisbanes.photoview.PhotoView
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.preview.gallery.PhotoFragment

/**
 * 将触摸事件传递给 PhotoView；
 * 多指移动时阻止父容器拦截，抬起后重新允许父容器在边缘拦截。
 */
class PhotoTouchListener(private val fragment: PhotoFragment) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        // event.action is compared unmasked; ACTION_MOVE and ACTION_UP carry no pointer index
        // bits, so these matches hold, while pointer down and up events fall through unchanged.
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                // 双指及以上时阻止父容器拦截
                if (event.pointerCount > 1) {
                    // The view is looked up through requireView on each event, which throws
                    // IllegalStateException once the fragment's view is gone.
                    fragment.requireView().findViewById<PhotoView>(R.id.photo_view).setAllowParentInterceptOnEdge(false)
                }
            }
            MotionEvent.ACTION_UP -> {
                // 手势结束后恢复父容器拦截能力
                fragment.requireView().findViewById<PhotoView>(R.id.photo_view).setAllowParentInterceptOnEdge(true)
            }
        }
        return fragment.requireView().findViewById<PhotoView>(R.id.photo_view).attacher.onTouch(v, event)
    }
}
