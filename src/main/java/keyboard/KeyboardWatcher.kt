/*
 * Each layout pass of the decor view recomputes the keyboard state, and the listener is notified
 * only when that state changes.
 */
package keyboard

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver

/**
 * 软键盘显示/隐藏监听：根据 Activity 根布局可见区域的高度变化判断键盘状态。
 * With no activity nothing is watched.
 */
class KeyboardWatcher(activity: Activity?) {

    var listener: KeyboardListener? = null

    /**
     * Starts false, so a keyboard that is already open at the first layout pass is reported as
     * shown.
     */
    private var shown = false

    init {
        val root = activity?.window?.decorView
        root?.viewTreeObserver?.addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener {
            val visible = Rect()
            root.getWindowVisibleDisplayFrame(visible)
            // 可见区域比根布局矮出四分之一以上，视为键盘弹出
            val nowShown = root.height - visible.bottom > root.height / 4
            // For example, height 2000 with a visible bottom of 1200 gives 800 > 500, so the
            // keyboard counts as shown; later passes in the same state are ignored.
            if (nowShown != shown) {
                shown = nowShown
                if (nowShown) listener?.onKeyboardShown() else listener?.onKeyboardHidden()
            }
        })
    }

    interface KeyboardListener {
        fun onKeyboardShown()

        fun onKeyboardHidden()
    }
}
