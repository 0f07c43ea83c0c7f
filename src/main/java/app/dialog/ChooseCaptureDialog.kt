/*
 * Bottom sheet letting the user choose between taking a photo and picking an existing one,
 * reporting the choice through onChoose as captureResult or selectResult. Cancel and choose go
 * through DialogActionListener, while capture is handled inline; each path ends by dismissing the
 * sheet.
 */
package app.dialog

import android.view.View
import android.widget.TextView
import com.tencent.cofile.R

/**
 * 选择拍照或者从相册选择的底部弹窗
 */
class ChooseCaptureDialog : BaseBottomSheetDialog() {

    // 回调函数
    var onChoose: ((Int) -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_choose_capture
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogRoundTheme
    }

    override fun initViews(contentView: View) {
        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener(
            DialogActionListener(
                this,
                0
            )
        )
        requireView().findViewById<TextView>(R.id.tvCapture).setOnClickListener {
            onChoose?.invoke(captureResult)
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvChoose).setOnClickListener(
            DialogActionListener(
                this,
                1
            )
        )
    }

    /**
     * Without a handler there is nothing to report to, so the sheet closes at once; onChoose must
     * be set before the sheet is shown.
     */
    override fun setupContent(contentView: View) {
        if (onChoose == null) {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val captureResult = 0
        const val selectResult = 1
    }
}
