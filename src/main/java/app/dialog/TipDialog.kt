/*
 * Full-screen black dialog showing text whose links respond to taps through LinkMovementMethod.
 * content must be set before the dialog is created. It is saved into the instance state, and on
 * recreation BaseDialog calls onRestoreState after setupContent, so the restored text is written
 * to tvContent, which initViews has already bound.
 */
package app.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.CallSuper
import com.tencent.cofile.R

class TipDialog : BaseDialog() {

    override fun getLayoutId(): Int {
        return R.layout.dialog_tip
    }

    var content: CharSequence? = null
    private lateinit var tvContent: TextView

    override fun initViews(contentView: View) {
        tvContent = contentView.findViewById(R.id.tvContent)
    }

    override fun setupContent(contentView: View) {
        content?.let {
            tvContent.text = it
        }
        tvContent.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onRestoreState(savedInstanceState: Bundle) {
        content = savedInstanceState.getCharSequence("content")
        content?.let {
            tvContent.text = it
        }
    }

    @CallSuper
    override fun onResume() {
        super.onResume()
        dialog?.window?.apply {
            // Runs after BaseDialog's centred, fixed-width layout, so these values replace it with
            // a full-screen window.
            attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes?.height = ViewGroup.LayoutParams.MATCH_PARENT
            attributes?.windowAnimations = R.style.AlphaAnimation
            // Assigning the attributes back to the window makes it apply the changed parameters.
            attributes = attributes
            //设置背景为黑色
            setBackgroundDrawable(ColorDrawable(Color.BLACK))
        }
    }

    @CallSuper
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stops the restored fragment from coming back as a dialog, in the same way as
        // BaseBottomSheetDialog.
        outState.putBoolean("android:showsDialog", false)
        outState.putCharSequence("content", content)
    }

    @CallSuper
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
