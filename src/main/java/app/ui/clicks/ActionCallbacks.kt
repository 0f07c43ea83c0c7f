package app.ui.clicks

import android.view.View

/**
 * 一次点击动作（ClickDispatcher kind 0）：flag 为 0 时先点击 clickView，再执行 action
 */
class ActionCallbacks(
    @JvmField val flag: Int,
    @JvmField val clickView: View,
    @JvmField val action: ActionCallback
) {
    /** 要执行的动作；选图页选好后也回调它 */
    interface ActionCallback {
        fun call()
    }
}
