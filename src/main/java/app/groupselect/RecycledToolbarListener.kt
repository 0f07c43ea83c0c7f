/*
 * Handles the recycled screen's toolbar buttons. The right button opens a confirmation dialog
 * naming the current space type. On confirm, the recycle bin is cleared in a coroutine. Back
 * closes the hosting activity, and the first action button does nothing.
 */
package app.groupselect

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.block.fileopt.recycle.RecycledFragment
import com.tencent.dcloud.common.widget.view.CosToolbar
import app.dialog.ConfirmDialog
import kotlinx.coroutines.launch

class RecycledToolbarListener(private val fragment: RecycledFragment) : CosToolbar.EmptyToolbarListener() {
    override fun onRightClick(view: View) {
        val currentFragment = fragment.currentFragment
        val vm = currentFragment.mGroupViewModel
        // spaceType 2 maps to the enterprise name, 0 maps to personal, and any other value falls
        // back to cooperation.
        val spaceDesc = when (vm.spaceType) {
            2 -> ResourcesUtils.getString(R.string.config_space_enterprise)
            0 -> ResourcesUtils.getString(R.string.fileopt_space_personal)
            else -> ResourcesUtils.getString(R.string.fileopt_space_cooperation)
        }
        val content = SpannableString("是否清空${spaceDesc}误删恢复文件？")
        // The fixed prefix before the name is four characters long. So the colour span runs from 4
        // to 4 plus the name's length: a 4-character name is highlighted over characters 4 to 8.
        content.setSpan(ForegroundColorSpan(currentFragment.resources.getColor(R.color.dialog_right)), 4, 4 + spaceDesc.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val dialog = ConfirmDialog()
        dialog.configure(
            ResourcesUtils.getString(R.string.fileopt_confirm_recycled_clear_title),
            content,
            ResourcesUtils.getString(R.string.cancel),
            ResourcesUtils.getString(R.string.ok),
            titleVisible = true,
            contentVisible = true,
            cancelColor = R.color.font_blue
        )
        dialog.showWithConfirm(currentFragment.parentFragmentManager, "ClearConfirmDialog") {
            // The clear runs in the child fragment's lifecycle scope, so it is cancelled if that
            // fragment is destroyed first.
            currentFragment.lifecycleScope.launch {
                currentFragment.mGroupViewModel.clearRecycleBin()
            }
        }
    }

    override fun onBackClick(view: View) {
        // activity is asserted non-null, so this expects the fragment to be attached when back is
        // tapped.
        fragment.activity!!.finish()
    }

    override fun onAction1Click(view: View) {
    }
}
