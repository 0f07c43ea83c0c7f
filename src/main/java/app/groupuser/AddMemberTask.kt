/*
 * Turns a chosen member and role into one group user and sends it to the fragment's view model as
 * a permission change.
 */
package app.groupuser

import com.tencent.cloud.smh.api.model.Role
import com.tencent.cloud.smh.user.model.GroupRole
import com.tencent.cloud.smh.user.model.GroupUser
import com.tencent.qcloud.smh.drive.browse.shared.SharedUserManageFragment
import app.member.MemberViewData

class AddMemberTask(
    private val member: MemberViewData,
    private val role: Role,
    private val fragment: SharedUserManageFragment
) {

    suspend operator fun invoke() {
        // Group role is fixed to USER, and role.id is widened to Long.
        val groupUser = GroupUser(member.id, GroupRole.USER, role.id.toLong(), member.orgId)
        fragment.mViewModel.modifyPermissions(listOf(groupUser))
    }

}
