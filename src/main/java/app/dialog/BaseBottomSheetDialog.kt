/*
 * Template for bottom-sheet dialog fragments: a subclass supplies a layout id, the base inflates
 * it, and when the view is created it calls initViews and then setupContent with that same view.
 * showForResult stores a ResultCallback and shows the sheet. When a subclass reports a chosen id
 * through that callback, the caller's block runs first, and then the sheet is dismissed under the
 * same manager and tag. Most lifecycle overrides are final, so subclasses plug in only through the
 * three abstract hooks.
 */
package app.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.tencent.cofile.R

abstract class BaseBottomSheetDialog : BottomSheetDialogFragment() {

    var resultCallback: ResultCallback? = null

    @CallSuper
    final override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? {
        val view: View = inflater.inflate(
            getLayoutId(),
            container, true
        )
        // The dialog already exists here, because DialogFragment builds it before onCreateView, so
        // its window can take the enter and exit animation style.
        dialog?.window?.attributes?.apply {
            windowAnimations = R.style.DialogAnimation
        }
        return view
    }

    @CallSuper
    final override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Overwrites the flag that super just saved, so a fragment restored from this state comes
        // back with showsDialog false rather than as a dialog.
        outState.putBoolean("android:showsDialog", false)
    }

    @CallSuper
    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews runs first so that setupContent can rely on the listeners and references it
        // set.
        initViews(view)
        setupContent(view)
    }

    @CallSuper
    final override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    abstract fun getLayoutId(): Int

    abstract fun initViews(contentView: View)

    abstract fun setupContent(contentView: View)

    @CallSuper
    final override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
    }

    @CallSuper
    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun showForResult(
        fragmentManager: FragmentManager,
        tag: String,
        block: (id: Long) -> Unit,
    ) {
        // The callback keeps the manager and tag so that onIdSelected can dismiss this same
        // instance after running the block.
        resultCallback = ResultCallback(block, this, fragmentManager, tag)
        this.showDialogSafely(
            fragmentManager,
            tag
        )
    }

    class ResultCallback(
        private val block: (id: Long) -> Unit,
        private val dialog: BaseBottomSheetDialog,
        private val fragmentManager: FragmentManager,
        private val tag: String
    ) {

        fun onIdSelected(id: Long) {
            block(id)
            dialog.dismissDialogSafely(fragmentManager, tag)
        }
    }
}
