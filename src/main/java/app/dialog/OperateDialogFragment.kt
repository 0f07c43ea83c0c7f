/*
 * Shows a menu list with an optional header and close button, either as a full-width sheet at the
 * bottom or as a panel sliding in from the right. show() sets the layout mode and a ShowCallback
 * that pairs the caller's block with this dialog, then shows it. onViewCreated fills the menu and
 * header from the public fields, onResume sizes and places the window for the mode, and menu taps
 * go to an OperateMenuClickListener given this fragment. Any configuration change closes the
 * dialog.
 */
package app.dialog

import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.view.CosMenuListLayout
import kotlin.math.roundToInt

class OperateDialogFragment : DialogFragment() {

    var menuItems: List<CosMenuListLayout.MenuData> = emptyList()
    var closeVisible: Boolean = true
    var headerView: View? = null
    /**
     * 1 means bottom sheet; any other value means right-side panel. Stays 1 unless show() sets it.
     */
    private var layoutMode: Int = 1
    var showCallback: ShowCallback? = null

    /**
     * Holds what a menu selection needs: the caller's block and how to close this dialog
     * afterward.
     */
    class ShowCallback(
        val block: (Long) -> Unit,
        val dialog: OperateDialogFragment,
        val fragmentManager: FragmentManager,
        val tag: String
    ) {
        /**
         * Runs the caller's block with the chosen item id, then closes the dialog under the tag it
         * was shown with.
         */
        fun invokeCallback(item: Long) {
            block.invoke(item)
            dialog.dismissDialogSafely(fragmentManager, tag)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The dialog closes on any configuration change, such as rotation, instead of laying
        // itself out again.
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.fragment_dialog_operate_meida, container, false)
    }

    override fun onResume() {
        super.onResume()

        // 1：底部弹出；其他：右侧弹出
        if (layoutMode == 1) {
            dialog!!.window!!.apply {
                val attributes = attributes

                attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
                attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
                attributes.gravity = Gravity.BOTTOM
                attributes.windowAnimations = R.style.DialogAnimation
                this.attributes = attributes
            }
        } else {
            dialog!!.window!!.apply {
                val attributes = attributes
                // The right panel is half the screen plus 100 px wide: on a 1080 px wide screen,
                // 540 + 100 = 640 px, with 50 px right padding on the decor view.
                val width = (resources.displayMetrics.widthPixels / 2).toFloat()
                attributes.width = width.roundToInt() + 100
                attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
                attributes.gravity = Gravity.RIGHT
                attributes.windowAnimations = R.style.AnimRightToLeft
                this.attributes = attributes
                decorView.setPadding(0, 0, 50, 0)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.groupClose).setOnClickListener { dismiss() }

        view.findViewById<CosMenuListLayout>(R.id.menuList).setCosMenuClickListener(OperateMenuClickListener(this))

        // The close button follows closeVisible, and the divider line shows only when a header
        // view exists.
        view.findViewById<ImageView>(R.id.groupClose).setVisibleIf(closeVisible)
        view.findViewById<View>(R.id.viewLine).setVisibleIf(headerView != null)
        view.findViewById<CosMenuListLayout>(R.id.menuList).setMenuDataList(
            menuItems.toMutableList()
        )

        // 设置头部视图
        headerView?.let {
            view.findViewById<FrameLayout>(R.id.flHeader).addView(it)
        }

        // In landscape the window is made not focusable, so it does not take input focus.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        }
    }

    fun show(
        fragmentManager: FragmentManager,
        tag: String,
        layoutMode: Int,
        block: (item: Long) -> Unit
    ) {
        this.layoutMode = layoutMode
        // The callback is stored before showing, so it exists by the time the menu is tapped.
        showCallback = ShowCallback(block, this, fragmentManager, tag)
        showDialogSafely(fragmentManager, tag)
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogRoundTheme
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        const val DEFAULT_INDEX = 0
    }
}
