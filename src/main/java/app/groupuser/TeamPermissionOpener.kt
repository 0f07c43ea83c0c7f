/*
 * Handles a click on a member row's option by opening ChangePermissionFragment inside
 * CommonFragmentActivity. It passes along the view model's role list and the indexes of the
 * member's current and inherited roles. The member is stored in pendingItem first, so the
 * permission picked on that screen can later be applied to the right entry.
 */
package app.groupuser

import android.content.Intent
import android.os.Bundle
import app.filelist.ItemViewHolder
import app.member.MemberViewData
import com.tencent.cloud.smh.api.model.Role
import com.tencent.dcloud.common.widget.CommonFragmentActivity
import com.tencent.dcloud.common.widget.permission.ChangePermissionFragment
import com.tencent.qcloud.smh.drive.browse.shared.SharedManageFragment
import sharing.member.SharedMemberAdapter

class TeamPermissionOpener(private val fragment: SharedManageFragment) :
    SharedMemberAdapter.OptClickListener {
    override fun onClick(holder: ItemViewHolder, item: MemberViewData) {
        val bundle = Bundle()
        val roles = ArrayList<Role>().apply {
            addAll(fragment.mViewModel.roles)
        }
        bundle.putParcelableArrayList("data", roles)
        // With roles [A, B, C] and a member whose role is B, the position is 1; if nothing
        // matches, it is -1.
        val position = fragment.mViewModel.roles.indexOfFirst { it.id == item.role?.id }
        // tagIndex marks the inherited role in the same list and is likewise -1 when there is
        // none.
        val tagIndex = fragment.mViewModel.roles.indexOfFirst { it.id == item.inheritRoleId }
        bundle.putInt("position", position)
        bundle.putInt("tagIndex", tagIndex)
        fragment.mViewModel.pendingItem = item
        fragment.requireContext().startActivity(
            Intent(
                fragment.requireContext(),
                CommonFragmentActivity::class.java
            ).apply {
                putExtras(bundle)
                // The target fragment is passed as a Class extra, which the host activity reads
                // under "className".
                putExtra("className", ChangePermissionFragment::class.java)
            }
        )
    }
}
