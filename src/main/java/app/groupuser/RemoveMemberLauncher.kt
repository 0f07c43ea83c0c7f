/*
 * Starts removal of one member from the group in the fragment's lifecycle scope, going through the
 * fragment's view model.
 */
package app.groupuser

import androidx.lifecycle.lifecycleScope
import com.tencent.cloud.smh.user.model.DeleteGroupUsers
import com.tencent.qcloud.smh.drive.browse.shared.SharedUserManageFragment
import kotlinx.coroutines.launch
import app.member.MemberViewData

class RemoveMemberLauncher(private val fragment: SharedUserManageFragment, private val member: MemberViewData) :
    () -> Unit {
    override fun invoke() {
        fragment.lifecycleScope.launch {
            // Members without a role are skipped, so nothing is removed for them.
            member.role?.let {
                val groupUser =
                    DeleteGroupUsers.DeleteGroupUser(member.id, member.orgId)
                fragment.mViewModel.removeMember(listOf(groupUser), member)
            }
        }
    }
}
