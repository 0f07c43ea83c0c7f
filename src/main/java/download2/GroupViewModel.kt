package download2

import app.dialog.DialogCallback

/**
 * 非 Wi-Fi 下是否继续传输的确认框回调：确认时 onForced（忽略仅 Wi-Fi 传输），取消时 onUnforced
 */
class GroupViewModel(
    private val onForced: () -> Unit,
    private val onUnforced: () -> Unit
) : DialogCallback {
    override fun onConfirm() = onForced()

    override fun onResult(result: Boolean) = onUnforced()
}
