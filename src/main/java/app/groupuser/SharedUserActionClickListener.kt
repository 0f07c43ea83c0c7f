/*
 * Handles clicks on the shared-member screen by action code: 0 asks for confirmation before
 * deleting the selected members, 1 expands or collapses the member section, 2 taps tvTypeCurrent
 * and switches to tab 1, and any other code only taps tvTypeCurrent.
 */
package app.groupuser

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.qcloud.smh.drive.browse.shared.SharedManageFragment
import app.dialog.ConfirmDialog
import app.dialog.setVisibleIf

class SharedUserActionClickListener(private val fragment: SharedManageFragment, private val action: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // The dialog shows a title, a prompt to delete the selected members, and cancel
                // and delete buttons; SharedManageLaunchLambda is passed as the confirm action.
                ConfirmDialog().apply {
                    configure(
                        ResourcesUtils.getString(R.string.tip),
                        "确认删除所选成员吗？",
                        ResourcesUtils.getString(R.string.cancel),
                        ResourcesUtils.getString(R.string.delete),
                        titleVisible = true,
                        contentVisible = true
                    )
                }.showWithConfirm(
                    fragment.parentFragmentManager,
                    "DeleteDialog",
                    SharedManageLaunchLambda(fragment)
                )
            }

            1 -> {
                // isExpanded is flipped before any view reads it, so the visibility calls below
                // see the new state.
                fragment.apply {
                    isExpanded = !isExpanded
                }
                val groupExtend = fragment.requireView().findViewById<Group>(R.id.groupExtend)
                groupExtend.setVisibleIf(fragment.isExpanded)
                fragment.requireView().findViewById<TextView>(R.id.tvSharedMember)
                    .setVisibleIf(fragment.isExpanded && fragment.mViewModel.hasDirectAuthorities)
                fragment.requireView().findViewById<TextView>(R.id.tvExtendMember)
                    .setVisibleIf(fragment.isExpanded && fragment.mViewModel.hasInheritedAuthorities)
            }

            2 -> {
                fragment.requireView().findViewById<TextView>(R.id.tvTypeCurrent).performClick()
                fragment.mViewModel.switchTab(1)
            }
            else -> {
                fragment.requireView().findViewById<TextView>(R.id.tvTypeCurrent).performClick()
            }
        }
    }
}
