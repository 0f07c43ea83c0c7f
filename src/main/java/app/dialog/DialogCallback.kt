package app.dialog

/**
 * 对话框结果回调：确认按钮回调 onConfirm；取消时带上勾选框的状态回调 onResult
 * (ConfirmDialog reports it as onSelectedChanged).
 */
interface DialogCallback {
    fun onConfirm() {}

    fun onResult(result: Boolean) {}

    fun onSelectedChanged(selected: Boolean) = onResult(selected)
}
