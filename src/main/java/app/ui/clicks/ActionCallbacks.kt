package app.ui.clicks

/**
 * 选图页的回调：ActionCallback 是选图页确认时执行的动作
 */
class ActionCallbacks {
    interface ActionCallback {
        fun call()
    }
}
