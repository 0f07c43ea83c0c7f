/*
 * Handles a click on a team permission row by opening ChangePermissionFragment inside
 * CommonFragmentActivity. It passes along the view model's role list and the indexes of the row's
 * own and inherited roles in that list. The row is stored in the view model's pendingItem before
 * the activity starts, so the chosen change can later be applied to it.
 */
package app.groupuser

import android.content.Intent
import android.os.Bundle
import app.filelist.ItemViewHolder
import app.member.TeamPermissionsViewData
import com.tencent.cloud.smh.api.model.Role
import com.tencent.dcloud.common.widget.CommonFragmentActivity
import com.tencent.dcloud.common.widget.permission.ChangePermissionFragment
import com.tencent.qcloud.smh.drive.browse.shared.SharedManageFragment
import sharing.member.SharedTeamMemberAdapter

class MemberPermissionOpener(private val fragment: SharedManageFragment) :
    SharedTeamMemberAdapter.TeamOptClickListener {
    override fun onClick(holder: ItemViewHolder, item: TeamPermissionsViewData) {
        val bundle = Bundle()
        // The roles are copied into an ArrayList because putParcelableArrayList accepts only that
        // type.
        val roles = ArrayList<Role>().apply {
            addAll(fragment.mViewModel.roles)
        }
        bundle.putParcelableArrayList("data", roles)
        // indexOfFirst gives -1 when no role id matches, and also when the row has no role at all.
        val position = fragment.mViewModel.roles.indexOfFirst { it.id == item.role?.id }
        val tagIndex = fragment.mViewModel.roles.indexOfFirst { it.id == item.inheritRoleId }
        bundle.putInt("position", position)
        bundle.putInt("tagIndex", tagIndex)
        fragment.mViewModel.pendingItem = item
        fragment.requireContext().startActivity(Intent(fragment.requireContext(), CommonFragmentActivity::class.java).apply {
            putExtras(bundle)
            putExtra("className", ChangePermissionFragment::class.java)
        })
    }
}
