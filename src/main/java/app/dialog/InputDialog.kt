/*
 * Shows a dialog fragment with one text field, an optional title, a tip line, a select row with an
 * icon, a refresh icon and a suffix label, and reports user actions through the InputListener held
 * in these. Callers store settings with setArgs and then show the dialog with show4 or
 * showWithCallback. initViews binds the views, and setupContent pushes the stored fields into them
 * through updateViews and wires the buttons. Each edit to the field runs the listener's validate,
 * which sets the tip and whether confirm is enabled. Most settings go into the saved state and are
 * read back by onRestoreState, which calls updateViews again.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import app.files2.showToastText
import com.tencent.cofile.R

class InputDialog : BaseDialog() {

    private var title: String? = null
    private var inputHint: String? = null
    private var tip: String? = null
    private var selectText: String? = null
    private var selectTip: String? = null
    private var cancelText: String? = null
    private var confirmText: String? = null
    /**
     * A value of 0 or below means no length limit, because updateViews installs the character
     * filter only when maxLength > 0.
     */
    private var maxLength = -1
    private var defaultText: String? = null
    /**
     * Holds the select icon's checked state. The icon's click handler flips it and passes it to
     * onSelectChanged.
     */
    private var selected: Boolean = false
    private var titleVisible = true
    private var cancelVisible = true
    private var numberInput = false
    private var selectVisible = true
    private var refreshVisible = false
    private var fileSux: String? = null

    private lateinit var titleView: TextView
    private lateinit var confirmView: TextView
    private lateinit var cancelView: TextView
    lateinit var nameEdit: EditText
    private lateinit var selectView: TextView
    private lateinit var selectTipView: TextView
    lateinit var selectIcon: ImageView
    private lateinit var refreshView: ImageView
    private lateinit var tipView: TextView
    private lateinit var fileSuxView: TextView
    /**
     * This is a color resource id, not a resolved color, and updateViews applies it to the cancel
     * text only.
     */
    private var textColor = R.color.colorTextNormal
    /**
     * When this is null, every callback is skipped, and afterTextChanged treats the input as valid
     * because its result is null rather than false.
     */
    var these: InputListener? = null

    /**
     * Only stores the values and returns this so calls can be chained. It must run before the
     * dialog is shown, because setupContent reads these fields when it builds the content.
     */
    fun setArgs(title: String, defaultText: String?, maxLength: Int, inputHint: String, tip: String?,
                cancel: String, confirm: String, selectVisible: Boolean = false, selectText: String? = null,
                selectTip: String? = null, titleVisible: Boolean = true, cancelVisible: Boolean = true,
                textColor: Int = R.color.colorTextNormal, confirmTextColor: Int = 0, numberInput: Boolean = false,
                refreshVisible: Boolean = false, selected: Boolean = false,
                tipColor: Int = R.color.ps_color_black_40, fileSux: String? = null): InputDialog {
        this.title = title
        this.inputHint = inputHint
        this.cancelText = cancel
        this.confirmText = confirm
        this.titleVisible = titleVisible
        this.cancelVisible = cancelVisible
        this.textColor = textColor
        this.defaultText = defaultText
        this.maxLength = maxLength
        this.tip = tip
        this.selectVisible = selectVisible
        this.refreshVisible = refreshVisible
        this.selectText = selectText
        this.selectTip = selectTip
        this.numberInput = numberInput
        this.selected = selected
        this.tipColor = tipColor
        this.fileSux = fileSux
        return this
    }

    override fun initViews(rootView: View) {
        confirmView = rootView.findViewById(R.id.tvConfirm)
        cancelView = rootView.findViewById(R.id.tvCancel)
        nameEdit = rootView.findViewById(R.id.etName)
        // Focus is requested as soon as the field is bound, and onResume requests it again.
        nameEdit.requestFocus()
        titleView = rootView.findViewById(R.id.tvTitle)
        tipView = rootView.findViewById(R.id.tvTip)
        selectView = rootView.findViewById(R.id.tvSelect)
        selectIcon = rootView.findViewById(R.id.ivSelect)
        selectTipView = rootView.findViewById(R.id.tvSelectTip)
        refreshView = rootView.findViewById(R.id.ivRefresh)
        fileSuxView = rootView.findViewById(R.id.ivFileSux)
    }

    override fun onPause() {
        super.onPause()
        nameEdit.apply {
            // Hides the soft keyboard using the field's window token so it does not stay open
            // while the dialog is paused.
            val imm: InputMethodManager =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(windowToken, 0)
        }
    }

    override fun onResume() {
        super.onResume()
        // Posted rather than run directly, so the focus request runs on a later pass of the main
        // thread's queue, after onResume returns.
        nameEdit.post {
            nameEdit.requestFocus()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This line runs after super, so it replaces any value super stored under the same key.
        outState.putBoolean("android:showsDialog", false)
        outState.putString("title", title)
        outState.putString("inputHint", inputHint)
        outState.putString("cancel", cancelText)
        outState.putString("confirm", confirmText)
        outState.putBoolean("titleVisible", titleVisible)
        outState.putBoolean("cancelVisible", cancelVisible)
        outState.putString("defaultText", defaultText)
        outState.putInt("maxLength", maxLength)
        outState.putString("tip", tip)
        outState.putInt("tipColor", tipColor)
        outState.putString("selectText", selectText)
        outState.putString("selectTip", selectTip)
        outState.putBoolean("selectVisible", selectVisible)
        outState.putString("fileSux", fileSux)
    }

    override fun setupContent(rootView: View) {
        updateViews(title, inputHint, cancelText, confirmText, titleVisible, cancelVisible, defaultText, maxLength, tip,
            selectText, selectTip, selectVisible, tipColor, fileSux)

        // The dialog stays open on confirm; each listener dismisses it once the input is taken.
        confirmView.setOnClickListener(InputDialogClickListener(this, 1))
        // The isShowing check keeps onCancel and dismiss from running when the dialog is no longer
        // on screen.
        cancelView.setOnClickListener {
            if (dialog?.isShowing == true) {
                these?.onCancel()
                dismiss()
            }
        }
    }

    override fun onRestoreState(savedInstanceState: Bundle) {
        title = savedInstanceState.getString("title")
        inputHint = savedInstanceState.getString("inputHint")
        cancelText = savedInstanceState.getString("cancel")
        confirmText = savedInstanceState.getString("confirm")
        titleVisible = savedInstanceState.getBoolean("titleVisible")
        cancelVisible = savedInstanceState.getBoolean("cancelVisible")
        // The saved tip color is kept in tipColor, falling back to ps_color_black_90 when absent.
        tipColor = savedInstanceState.getInt("tipColor", R.color.ps_color_black_90)
        defaultText = savedInstanceState.getString("defaultText")
        // When the key is missing, getInt returns 0, so no length filter is installed after a
        // restore.
        maxLength = savedInstanceState.getInt("maxLength")
        tip = savedInstanceState.getString("tip")
        selectText = savedInstanceState.getString("selectText")
        selectTip = savedInstanceState.getString("selectTip")
        selectVisible = savedInstanceState.getBoolean("selectVisible")
        // The "" fallback sends updateViews to the branch that clears and hides the suffix label.
        fileSux = savedInstanceState.getString("fileSux", "")
        updateViews(title, inputHint, cancelText, confirmText, titleVisible, cancelVisible, defaultText, maxLength, tip,
            selectText, selectTip, selectVisible, tipColor, fileSux)
    }

    /**
     * A null string argument leaves that view's current text unchanged. The visibility flags
     * always apply, and refreshVisible is read from the field rather than passed in.
     */
    fun updateViews(title: String?, inputHint: String?, cancel: String?, confirm: String?,
                    titleVisible: Boolean, cancelVisible: Boolean, defaultText: String?, maxLength: Int,
                    tip: String?, selectText: String?, selectTip: String?, selectVisible: Boolean,
                    tipColor: Int, fileSux: String?) {
        if (title != null) titleView.text = title
        if (inputHint != null) nameEdit.hint = inputHint
        if (cancel != null) cancelView.text = cancel
        if (confirm != null) confirmView.text = confirm
        if (tip != null) {
            tipView.text = tip
            // context!! throws if the fragment is not attached when the tip is set.
            tipView.setTextColor(ContextCompat.getColor(context!!, tipColor))
            tipView.setVisible()
        }
        if (selectText != null) selectView.text = selectText
        if (selectTip != null) selectTipView.text = selectTip
        titleView.setVisibleIf(titleVisible)
        cancelView.setVisibleIf(cancelVisible)
        selectView.setVisibleIf(selectVisible)
        selectIcon.setVisibleIf(selectVisible)
        selectTipView.setVisibleIf(selectVisible)
        refreshView.setVisibleIf(refreshVisible)
        // fileSux "txt" shows the label with "txt". Both null and "" clear the label and hide it.
        if (fileSux != null && fileSux.isNotEmpty()) {
            fileSuxView.text = fileSux
            fileSuxView.setVisible()
        } else {
            fileSuxView.text = ""
            fileSuxView.setGone()
        }
        selectIcon.isSelected = this.selected
        if (maxLength > 0) {
            // The filter replaces any earlier filters on the field. Its callback shows the tip in
            // red when result is true and hides it when result is false.
            nameEdit.filters = arrayOf<InputFilter>(CharLimitFilter(maxLength) { result ->
                tipView.setVisibleIf(result)
                tipView.text = tip
                tipView.setTextColor(
                    ContextCompat.getColor(
                        requireContext(), R.color.color_cloud_red
                    )
                )
            })
        }
        refreshView.setOnClickListener {
            these?.onRefresh()
        }
        cancelView.setTextColor(resources.getColor(textColor))
        context?.let { ctx ->
            val color = if (!hasText(defaultText)) {
                if (selectIcon.isSelected) ContextCompat.getColor(ctx, R.color.colorTextDisable)
                else ContextCompat.getColor(ctx, R.color.colorAccent)
            } else {
                ContextCompat.getColor(ctx, R.color.colorAccent)
            }
            confirmView.setTextColor(color)
        }
        if (numberInput) {
            nameEdit.inputType = InputType.TYPE_CLASS_NUMBER
        }
        nameEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Only a false result marks the input invalid. For example, validate("") returning
            // false shows the tip in red and disables confirm, while true or a missing listener
            // hides the tip and enables confirm.
            override fun afterTextChanged(s: Editable?) {
                val result = these?.validate(s.toString())
                context?.let { ctx ->
                    when {
                        result == false -> {
                            tipView.text = tip
                            tipView.setTextColor(ContextCompat.getColor(ctx, R.color.color_cloud_red))
                            tipView.setVisible()
                            confirmView.isEnabled = false
                        }
                        else -> {
                            tipView.text = ""
                            tipView.setGone()
                            confirmView.isEnabled = true

                            val color =
                                if (!hasText(s?.toString())) {
                                    if (selectIcon.isSelected) ContextCompat.getColor(
                                        ctx, R.color.colorTextDisable
                                    )
                                    else ContextCompat.getColor(ctx, R.color.colorAccent)
                                } else {
                                    ContextCompat.getColor(ctx, R.color.colorAccent)
                                }
                            confirmView.setTextColor(color)
                        }
                    }
                }
            }
        })

        // The text is set after the watcher is added, so afterTextChanged runs for the starting
        // text and sets up the tip and confirm state. For example, "abcdef" with maxLength 4 is
        // cut to "abcd" before it is set.
        if (defaultText != null) {
            if (maxLength > 0 && defaultText.length > maxLength) {
                nameEdit.setText(defaultText.subSequence(0, maxLength))
            } else {
                nameEdit.setText(defaultText)
            }
        } else {
            nameEdit.setText("")
        }
        // Selects the whole starting text so the first keystroke replaces it.
        nameEdit.selectAll()
        // The color chosen here matches the watcher's rule: with empty text and the icon selected,
        // confirm shows colorTextDisable, and in every other case it shows colorAccent.
        selectIcon.setOnClickListener {
            selected = !selected
            selectIcon.isSelected = selected
            these?.onSelectChanged(selected)
            context?.let { ctx ->
                val empty = !hasText(nameEdit.text?.toString())
                confirmView.setTextColor(ContextCompat.getColor(ctx,
                    if (empty && selected) R.color.colorTextDisable else R.color.colorAccent))
            }
        }
    }

    /**
     * The field is declared after the methods that use it but is initialized when the instance is
     * created, so it already holds ps_color_black_40 before setArgs or a restore changes it.
     */
    private var tipColor: Int = R.color.ps_color_black_40

    /**
     * These are the callbacks the dialog makes through these. validate runs on every text change,
     * and onRefresh runs when the refresh icon is tapped.
     */
    interface InputListener {
        fun onCancel()
        fun onConfirm(dialog: InputDialog, name: String, selected: Boolean)
        fun validate(name: String): Boolean
        fun onSelectChanged(selected: Boolean)
        fun onRefresh()
    }

    /**
     * The listener is stored before the show call, so any callback made after the dialog appears
     * finds it. The tag is always "CountDialog".
     */
    fun show4(fragmentManager: FragmentManager, onResultListener: InputListener) {
        this.these = onResultListener
        showDialogSafely(fragmentManager, "CountDialog")
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_input
    }

    /**
     * Returns true only for non-null, non-empty text. For example, "  " counts as having text,
     * while null and "" do not.
     */
    fun hasText(text: String?): Boolean {
        return text != null && text.isNotEmpty()
    }

    companion object {
        const val UNSET = 0
    }

    /**
     * On confirm the name is trimmed. Example: "  a b " reaches block as "a b". Blank input only
     * shows a toast, and the dialog stays open. validate always returns true, so
     * the red tip never appears from typing.
     */
    fun showWithCallback(fragmentManager: FragmentManager, tag: String, block: (InputDialog, String, Boolean) -> Unit) {
        // Only onConfirm does any work here. The cancel, select and refresh callbacks do nothing.
        this.these = object : InputListener {
            override fun onCancel() {}
            override fun onConfirm(dialog: InputDialog, name: String, selected: Boolean) {
                if (name.trim().isEmpty()) {
                    activity?.showToastText("请输入信息后保存")
                    return
                }

                block(dialog, name.trim(), selected)
            }

            override fun validate(name: String): Boolean {
                return true
            }

            override fun onSelectChanged(selected: Boolean) {}

            override fun onRefresh() {}
        }
        showDialogSafely(fragmentManager, tag)
    }

    /**
     * Calling this before initViews throws, because nameEdit is lateinit. Setting the text also
     * runs the installed length filter and text watchers.
     */
    fun setInputText(newText: CharSequence) {
        nameEdit.setText(newText)
    }
}
