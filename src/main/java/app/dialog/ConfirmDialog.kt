/*
 * A confirmation dialog built on BaseDialog with confirm, cancel and close controls and an
 * optional select row. Callers set text, visibility and colors through configure, then show it
 * with one of the show methods, each of which first stores a DialogCallback. initViews binds the
 * views from the layout, and setupContent pushes the stored fields into them through updateViews
 * and attaches click handlers with integer codes. The fields are written to the saved-instance
 * Bundle and read back in onRestoreState, which redraws the views from them. configure must run
 * before showing, because only setupContent and onRestoreState copy the fields onto the views.
 */
package app.dialog

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.tencent.cofile.R

class ConfirmDialog : BaseDialog() {
    /**
     * These fields hold the configured state between configure and the view updates, and their
     * initial values match the defaults used in onRestoreState.
     */
    private var title: String? = null
    private var content: CharSequence? = null
    private var contentGravity: Int = Gravity.CENTER
    private var cancelText: String? = null
    private var confirmText: String? = null
    private var titleVisible = true
    private var contentVisible = false
    private var cancelVisible = true
    private var closeVisible = false
    internal var autoDismiss = true
    private var selectVisible = true
    private var selectText: String? = null
    /**
     * These are color resource ids, which are only turned into actual colors inside updateViews.
     */
    private var cancelColor = R.color.dialog_left
    private var confirmColor = R.color.dialog_right

    /**
     * The show methods set this listener and it lives only in memory, because it is not written to
     * the saved Bundle.
     */
    internal var resultListener: DialogCallback? = null

    private lateinit var tvConfirm: TextView
    private lateinit var tvCancel: TextView
    private lateinit var tvTitle: TextView
    private lateinit var tvContent: TextView
    private lateinit var tvSelect: TextView
    private lateinit var ivClose: ImageView
    private lateinit var verticalLine: View
    internal lateinit var ivSelect: ImageView

    override fun getLayoutId() = R.layout.dialog_notify

    override fun initViews(contentView: View) {
        tvConfirm = contentView.findViewById(R.id.tvConfirm)
        tvCancel = contentView.findViewById(R.id.tvCancel)
        tvTitle = contentView.findViewById(R.id.tvTitle)
        tvContent = contentView.findViewById(R.id.tvContent)
        ivClose = contentView.findViewById(R.id.groupClose)
        verticalLine = contentView.findViewById(R.id.verticalLine)
        tvSelect = contentView.findViewById(R.id.tvSelect)
        ivSelect = contentView.findViewById(R.id.ivSelect)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writing this after super replaces the value that DialogFragment stored under the same
        // key.
        outState.putBoolean("android:showsDialog", false)
        // These keys must match the ones read in onRestoreState, which supplies defaults equal to
        // the field initializers for the gravity, most of the flags and autoDismiss.
        outState.putString("title", title)
        outState.putCharSequence("content", content)
        outState.putInt("contentGravity", contentGravity)
        outState.putString("cancel", cancelText)
        outState.putString("confirm", confirmText)
        outState.putBoolean("titleVisible", titleVisible)
        outState.putBoolean("contentVisible", contentVisible)
        outState.putBoolean("cancelVisible", cancelVisible)
        outState.putBoolean("closeVisible", closeVisible)
        outState.putBoolean("autoDismiss", autoDismiss)
        outState.putString("selectText", selectText)
        outState.putBoolean("selectVisible", selectVisible)
    }

    override fun setupContent(contentView: View) {
        // updateViews reads the lateinit view fields, so initViews must have bound them already,
        // or an UninitializedPropertyAccessException is thrown.
        updateViews(
            title = title,
            content = content,
            cancelText = cancelText,
            confirmText = confirmText,
            titleVisible = titleVisible,
            contentVisible = contentVisible,
            cancelVisible = cancelVisible,
            gravity = contentGravity,
            closeVisible = closeVisible,
            selectText = selectText,
            selectVisible = selectVisible
        )

        // Confirm and close both use DismissClickHandler, with codes 0 and 1, while cancel uses
        // SelectClickHandler with code 1 and the select icon gets code 0.
        tvConfirm.setOnClickListener(
            DismissClickHandler(
                this,
                0
            )
        )

        tvCancel.setOnClickListener(
            SelectClickHandler(
                this,
                1
            )
        )

        ivClose.setOnClickListener(
            DismissClickHandler(
                this,
                1
            )
        )

        // This lets clickable spans in the content text respond to taps.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onRestoreState(savedInstanceState: Bundle) {
        title = savedInstanceState.getString("title")
        content = savedInstanceState.getCharSequence("content")
        contentGravity = savedInstanceState.getInt("contentGravity", Gravity.CENTER)
        cancelText = savedInstanceState.getString("cancel")
        confirmText = savedInstanceState.getString("confirm")
        titleVisible = savedInstanceState.getBoolean("titleVisible", true)
        contentVisible = savedInstanceState.getBoolean("contentVisible", false)
        cancelVisible = savedInstanceState.getBoolean("cancelVisible", true)
        closeVisible = savedInstanceState.getBoolean("closeVisible", false)
        autoDismiss = savedInstanceState.getBoolean("autoDismiss", true)
        selectText = savedInstanceState.getString("selectText")
        // getBoolean with no default yields false when the key is absent. These two values are kept
        // in the selectText and selectVisible fields as well as pushed to the views.
        selectVisible = savedInstanceState.getBoolean("selectVisible")
        // The views are redrawn from the restored fields, so text and visibility match what was
        // saved before recreation.
        updateViews(
            title = title,
            content = content,
            cancelText = cancelText,
            confirmText = confirmText,
            titleVisible = titleVisible,
            contentVisible = contentVisible,
            cancelVisible = cancelVisible,
            gravity = contentGravity,
            closeVisible = closeVisible,
            selectText = selectText,
            selectVisible = selectVisible
        )
    }

    /**
     * configure only stores values and returns this for chaining, and it touches no views. Unlike
     * the field initializer, selectVisible defaults to false here. A null selectText leaves the
     * layout's own select label in place.
     */
    fun configure(
        title: String,
        content: CharSequence,
        cancel: String,
        confirm: String,
        titleVisible: Boolean = true,
        contentVisible: Boolean = false,
        cancelVisible: Boolean = true,
        cancelColor: Int = R.color.dialog_left,
        confirmColor: Int = R.color.dialog_right,
        gravity: Int = Gravity.CENTER,
        closeVisible: Boolean = false,
        autoDismiss: Boolean = true,
        selectVisible: Boolean = false,
        selectText: String? = null
    ): ConfirmDialog {
        this.title = title
        this.content = content
        contentGravity = gravity
        cancelText = cancel
        confirmText = confirm
        this.titleVisible = titleVisible
        this.contentVisible = contentVisible
        this.cancelVisible = cancelVisible
        this.cancelColor = cancelColor
        this.confirmColor = confirmColor
        this.closeVisible = closeVisible
        this.autoDismiss = autoDismiss
        this.selectVisible = selectVisible
        this.selectText = selectText
        return this
    }

    private fun updateViews(
        title: String?,
        content: CharSequence?,
        cancelText: String?,
        confirmText: String?,
        titleVisible: Boolean,
        contentVisible: Boolean,
        cancelVisible: Boolean,
        gravity: Int,
        closeVisible: Boolean,
        selectText: String?,
        selectVisible: Boolean
    ) {
        // A null text skips the assignment, so the layout's default text stays.
        title?.let { tvTitle.text = it }
        content?.let { tvContent.text = it }
        cancelText?.let { tvCancel.text = it }
        confirmText?.let { tvConfirm.text = it }
        selectText?.let { tvSelect.text = it }
        tvContent.gravity = gravity

        tvTitle.setVisibleIf(titleVisible)
        tvContent.setVisibleIf(contentVisible)
        tvCancel.setVisibleIf(cancelVisible)
        // The divider follows the cancel flag, so it is hidden whenever the cancel button is.
        verticalLine.setVisibleIf(cancelVisible)
        tvSelect.setVisibleIf(selectVisible)
        ivSelect.setVisibleIf(selectVisible)
        ivClose.setVisibleIf(closeVisible)

        // The stored resource ids are resolved each time the views are updated.
        tvCancel.setTextColor(resources.getColor(cancelColor))
        tvConfirm.setTextColor(resources.getColor(confirmColor))
        // This listener is rebound on every call, so both setupContent and onRestoreState attach
        // it.
        ivSelect.setOnClickListener(
            SelectClickHandler(
                this,
                0
            )
        )
    }


    /**
     * ConfirmCallback adapts a plain lambda to DialogCallback: onResult does nothing, and only
     * onConfirm runs the lambda.
     */
    class ConfirmCallback(private val confirm: () -> Unit) : DialogCallback {
        override fun onResult(result: Boolean) {

        }

        override fun onConfirm() {
            confirm.invoke()
        }
    }

    /**
     * This replaces any earlier listener, and the Boolean returned by showDialogSafely is dropped
     * here.
     */
    fun showWithConfirm(fragmentManager: FragmentManager, tag: String, confirm: () -> Unit) {
        resultListener = ConfirmCallback(confirm)
        showDialogSafely(fragmentManager, tag)
    }

    fun showWithResultListener(
        fragmentManager: FragmentManager,
        tag: String,
        resultListener: DialogCallback
    ): Boolean {
        this.resultListener = resultListener
        return showDialogSafely(fragmentManager, tag)
    }

    /**
     * This behaves the same as showWithResultListener.
     */
    fun showWithListener(
        fragmentManager: FragmentManager,
        tag: String,
        onResultListener: DialogCallback
    ): Boolean {
        this.resultListener = onResultListener
        return showDialogSafely(fragmentManager, tag)
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
