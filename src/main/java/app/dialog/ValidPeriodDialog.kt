/*
 * A two-button notice dialog whose texts, visibility flags and colors live in fields. applyContent
 * pushes those fields into the views, and the saved-state bundle carries them across recreation.
 * Callers fill the fields, often through setup, then open the dialog with show2, which stores the
 * DialogCallback that the cancel button reports to. initViews binds the lateinit views, and
 * setupContent applies the fields and attaches the click listeners. The select checkbox views are
 * bound and wired but always hidden.
 */
package app.dialog

import android.content.res.Resources
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.fragment.app.FragmentManager
import com.tencent.cofile.R

/**
 * 通知对话框：标题、内容、取消/确定按钮，以及可选的关闭按钮
 */
class ValidPeriodDialog : BaseDialog() {
    companion object {
        // DialogClickListener 的类型：切换选框状态
        const val ZERO_ID = 0

        /**
         * Fills a caller-created dialog for the common case: left-aligned content, title and
         * cancel shown, close hidden. autoDismiss is off, so a cancel click reports the checkbox
         * state without closing the dialog. Returns the same instance.
         */
        fun setup(
            dialog: ValidPeriodDialog,
            title: String,
            content: CharSequence,
            cancel: String,
            confirm: String,
        ): ValidPeriodDialog = dialog.apply {
            this.title = title
            this.content = content
            this.contentGravity = Gravity.LEFT
            this.cancelLabel = cancel
            this.confirmLabel = confirm
            this.titleVisible = true
            this.contentColor = R.color.gray_xxl
            this.cancelVisible = true
            this.cancelColor = R.color.colorTextDisable
            this.confirmColor = R.color.colorAccent
            this.closeVisible = false
            autoDismiss = false
        }


    }

    lateinit var tvTitle: TextView
    lateinit var tvContent: TextView
    lateinit var tvCancel: TextView
    lateinit var tvConfirm: TextView
    lateinit var ivClose: ImageView
    lateinit var verticalLine: View

    /**
     * applyContent reads these text fields, and a null value leaves the text the layout already
     * holds.
     */
    var title: String? = null
        internal set
    var content: CharSequence? = null
        internal set
    var contentGravity: Int = Gravity.CENTER
        internal set
    var cancelLabel: String? = null
        internal set
    var confirmLabel: String? = null
        internal set
    private var titleVisible = true
    private var contentVisible = true
    private var cancelVisible = true

    /**
     * The color fields hold resource ids, resolved only when applyContent runs, and they are not
     * written to the saved-state bundle.
     */
    @ColorRes
    var contentColor = R.color.gray_xxl


    @ColorRes
    var cancelColor = R.color.dialog_left


    @ColorRes
    var confirmColor = R.color.dialog_right


    var closeVisible = false
    /**
     * For non-ZERO_ID clicks, DialogClickListener reads this flag, and when it is true the dialog
     * closes right after the result callback.
     */
    var autoDismiss = true

    //去除同意选框
    lateinit var tvSelect: TextView
    lateinit var ivSelect: ImageView
    /**
     * Receives the checkbox state on a cancel click, and when it is null that click can only close
     * the dialog.
     */
    var resultListener: DialogCallback? = null


    /**
     * This must run before applyContent or setupContent, since both touch these lateinit views and
     * would throw if the views were unbound.
     */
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

    override fun getLayoutId(): Int = R.layout.dialog_notify

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written after super, so it replaces any value super stored under this framework key.
        outState.putBoolean("android:showsDialog", false)
        // These keys must match the ones onRestoreState reads back.
        outState.putString("title", title)
        outState.putCharSequence("content", content)
        outState.putInt("contentGravity", contentGravity)
        outState.putString("cancel", cancelLabel)
        outState.putString("confirm", confirmLabel)
        outState.putBoolean("titleVisible", titleVisible)
        outState.putBoolean("cancelVisible", cancelVisible)
        outState.putBoolean("closeVisible", closeVisible)
        outState.putBoolean("autoDismiss", autoDismiss)
    }

    override fun onRestoreState(savedInstanceState: Bundle) {
        title = savedInstanceState.getString("title")
        content = savedInstanceState.getCharSequence("content")
        // The defaults mirror the field initializers, so a missing key restores the same state as
        // a fresh dialog.
        contentGravity = savedInstanceState.getInt("contentGravity", Gravity.CENTER)
        cancelLabel = savedInstanceState.getString("cancel")
        confirmLabel = savedInstanceState.getString("confirm")
        titleVisible = savedInstanceState.getBoolean("titleVisible", true)
        cancelVisible = savedInstanceState.getBoolean("cancelVisible", true)
        closeVisible = savedInstanceState.getBoolean("closeVisible", false)
        autoDismiss = savedInstanceState.getBoolean("autoDismiss", true)
        // The views are refreshed at once, which again needs initViews to have run first.
        applyContent(
            title, content, cancelLabel, confirmLabel,
            titleVisible, cancelVisible, contentGravity, closeVisible
        )
    }

    override fun setupContent(contentView: View) {
        applyContent(
            title, content, cancelLabel, confirmLabel,
            titleVisible, cancelVisible, contentGravity, closeVisible
        )
        // Confirm and the close icon use DismissClickListener with types 0 and 1, while cancel
        // goes through DialogClickListener instead.
        confirmView@ tvConfirm.setOnClickListener(
            DismissClickListener(
                this,
                0
            )
        )
        // 取消按钮：回调选框状态，autoDismiss 时关闭窗口
        tvCancel.setOnClickListener(
            DialogClickListener(
                this,
                1,
            )
        )
        ivClose.setOnClickListener(
            DismissClickListener(
                this,
                1
            )
        )

        // 支持内容中的链接点击
        tvContent.movementMethod = LinkMovementMethod.getInstance()

    }

    /**
     * 设置弹窗的文字、对齐方式、可见性和颜色
     */
    fun applyContent(
        title: String?,
        content: CharSequence?,
        cancel: String?,
        confirm: String?,
        titleView: Boolean,
        cancelView: Boolean,
        contentGravity: Int,
        closeView: Boolean
    ) {
        title?.let { this.tvTitle.text = it }
        content?.let { this.tvContent.text = it }
        cancel?.let { this.tvCancel.text = it }
        confirm?.let { this.tvConfirm.text = it }
        // Gravity and visibility are applied on every call, unlike the null-guarded texts above.
        this.tvContent.gravity = contentGravity
        this.tvTitle.setVisibleIf(titleView)
        this.tvContent.setVisibleIf(this.contentVisible)
        this.tvCancel.setVisibleIf(cancelView)
        this.verticalLine.setVisibleIf(cancelView)
        this.tvSelect.setVisibleIf(false)
        this.ivSelect.setVisibleIf(false)
        this.ivClose.setVisibleIf(closeView)

        // If one color id is missing, the exception skips the remaining setTextColor calls, and
        // those views keep their layout colors.
        try {
            this.tvContent.setTextColor(resources.getColor(contentColor))
            this.tvCancel.setTextColor(resources.getColor(cancelColor))
            this.tvConfirm.setTextColor(resources.getColor(confirmColor))
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
        }
        // Reassigned on each applyContent call, replacing the previous listener.
        ivSelect.setOnClickListener(DialogClickListener(this, ZERO_ID))

    }

    /**
     * The callback is stored before showing, so it is already in place when cancel is clicked.
     */
    fun show2(fragmentManager: FragmentManager, tag: String, onResultListener: DialogCallback) {
        resultListener = onResultListener
        showDialogSafely(fragmentManager, tag)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
