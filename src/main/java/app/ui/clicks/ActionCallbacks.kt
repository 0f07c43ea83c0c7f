package app.ui.clicks

import android.view.View

/**
 * 选图页的回调：ActionCallback 是选图页确认时执行的动作
 * ClickDispatcher 的 kind 0 按 flag 先点一下 clickView，再执行 action。
 */
class ActionCallbacks {
    var flag: Int = 0
    lateinit var clickView: View
    lateinit var action: ActionCallback

    interface ActionCallback {
        fun call()
    }
}
