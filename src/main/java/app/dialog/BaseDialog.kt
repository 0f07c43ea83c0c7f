/*
 * Template for centred, non-cancelable dialog fragments built on AlertDialog. onCreateDialog
 * inflates the subclass layout and runs initViews and then setupContent on it. When the dialog is
 * recreated from saved state, onRestoreState runs last, so restored values land on views that are
 * already set up. Each resume reapplies the window layout: centred, width taken from the
 * dialog_width dimension, height wrapping the content, and a transparent background.
 */
package app.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.annotation.CallSuper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.tencent.cofile.R

abstract class BaseDialog : DialogFragment() {

    private var window: Window? = null

    @CallSuper
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(
            activity,
            theme
        )
        val inflater = LayoutInflater.from(activity)
        val binding = inflater.inflate(getLayoutId(), null)
        // Set on the fragment, so neither Back nor a touch outside closes the dialog; subclasses
        // must dismiss it themselves.
        isCancelable = false
        initViews(binding)
        setupContent(binding)
        if (savedInstanceState != null) {
            onRestoreState(savedInstanceState)
        }
        builder.setView(binding)
        return builder.create()
    }


    @CallSuper
    override fun onResume() {
        super.onResume()
        // The window exists only once the dialog is shown, which is why layout is applied here and
        // not in onCreateDialog.
        window = dialog?.window
        window?.run {
            val layoutParams = attributes
            layoutParams?.gravity = Gravity.CENTER
            layoutParams?.apply {
                width = resources.getDimensionPixelSize(R.dimen.dialog_width)
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
            window?.attributes = layoutParams
            // A colour value of 0x0000 has zero alpha, so the window frame is transparent and only
            // the layout's own background shows.
            window?.setBackgroundDrawable(ColorDrawable(0x0000))
        }

    }


    @CallSuper
    final override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    abstract fun getLayoutId(): Int

    abstract fun initViews(contentView: View)

    abstract fun setupContent(contentView: View)

    open fun onRestoreState(savedInstanceState: Bundle) {}

    @CallSuper
    final override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
    }

    @CallSuper
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
