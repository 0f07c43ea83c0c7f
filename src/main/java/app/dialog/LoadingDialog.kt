/*
 * A reusable loading indicator that posts its show and dismiss to a main-thread handler, using the
 * FragmentManager given at construction and one fixed tag. showSafely sets the text and Back
 * behaviour, cancels any pending delayed dismiss, and posts a show only when the indicator is not
 * already visible. dismissDelayed cancels a pending show and keeps the indicator up for at least
 * 500 ms after it was shown. The visible, shownAt and delayedDismissPending fields are shared
 * between these two calls, so repeated shows or dismisses collapse into one. Pending runnables are
 * removed in onDestroy.
 */
package app.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.tencent.cofile.R

/**
 * 加载中对话框
 */
class LoadingDialog() : DialogFragment() {

    /**
     * Set only by the secondary constructor; showSafely and dismissDelayed both need it.
     */
    private lateinit var manager: FragmentManager

    constructor(manager: FragmentManager) : this() {
        this.manager = manager
    }

    private val dialogTag = "loadingDelay"

    @JvmField
    var message: String? = null
    var cancelableOnBack = false
    private lateinit var messageView: TextView

    var backListener: OnBackPressedListener? = null

    private var delayedDismissPending = false
    /**
     * A value of -1 means the indicator was never shown, and dismissDelayed then dismisses at
     * once.
     */
    private var shownAt: Long = -1L
    var visible = false

    private val handler = Handler(Looper.getMainLooper())
    private val dismissRunnable = Runnable {
        // Skips the dismiss when the fragment has been detached by the time the delay runs out.
        if (!isDetached()) {
            this@LoadingDialog.dismissDialogSafely(manager, dialogTag)
        }
    }
    private val showRunnable = Runnable { this@LoadingDialog.showDialogSafely(manager, dialogTag) }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored with a recreated activity, which makes its own LoadingDialog: nothing would
        // dismiss this one, so it goes at once.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    @CallSuper
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(
            activity
        )
        val inflater = LayoutInflater.from(activity)
        val v = inflater.inflate(R.layout.fragment_loading, null)
        messageView = v.findViewById(R.id.message)
        builder.setView(v)
        val dialog = builder.create()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnKeyListener(BackKeyListener(this@LoadingDialog))
        return dialog
    }

    @CallSuper
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(dismissRunnable)
        handler.removeCallbacks(showRunnable)
    }

    @CallSuper
    override fun onStart() {
        super.onStart()
        // A null message hides the text view entirely instead of showing an empty line.
        messageView.setVisibleIf(message != null)
        messageView.text = message
        //设置背景透明
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    @CallSuper
    override fun onDestroyView() {
        super.onDestroyView()
    }

    var dismissing = false

    /**
     * Shows the dialog with this text on the main thread; a pending delayed dismiss is dropped.
     */
    fun showSafely(content: String, cancelableOnBack: Boolean, backListener: OnBackPressedListener?) {
        message = content
        // messageView exists only after onCreateDialog; before that, onStart picks up the text
        // from message.
        if (this::messageView.isInitialized) {
            messageView.setVisibleIf(true)
            messageView.text = content
        }
        this.cancelableOnBack = cancelableOnBack
        this.backListener = backListener
        dismissing = false
        handler.removeCallbacks(dismissRunnable)
        delayedDismissPending = false
        if (!visible) {
            visible = true
            // The time is taken when the show is posted, not when the dialog actually appears.
            shownAt = System.currentTimeMillis()
            handler.post(showRunnable)
        }
    }

    fun dismissDelayed() {
        dismissing = true
        handler.removeCallbacks(showRunnable)
        visible = false
        val now = System.currentTimeMillis()
        val delta = now - shownAt

        // shown less than 500 ms ago: dismiss once that time has passed
        if ((delta < 500) && (shownAt != -1L)) {
            if (!delayedDismissPending) {
                // Example: shown at t=1000 and dismissed at t=1200 gives a delta of 200, so the
                // dismiss runs 300 ms later, at t=1500; another call in the meantime posts nothing
                // more.
                handler.postDelayed(dismissRunnable, 500 - delta)
                delayedDismissPending = true
            }
        } else {
            this.dismissDialogSafely(manager, dialogTag)
        }
    }

    interface OnBackPressedListener {

        fun onBackPressed()
    }
}
