package app.groupuser

import app.member.MemberViewData
import com.tencent.cloud.smh.api.model.Role
import com.tencent.cloud.smh.user.model.GroupRole
import com.tencent.cloud.smh.user.model.GroupUser
import com.tencent.qcloud.smh.drive.browse.shared.SharedUserManageFragment

/**
 * 把成员改为所选角色：以 GroupRole.USER 和角色 id 提交。
 */
internal class ChangeRoleCoroutine(
    private val member: MemberViewData,
    private val role: Role,
    private val fragment: SharedUserManageFragment,
) {
    suspend fun run() {
        fragment.mViewModel.modifyPermissions(
            listOf(GroupUser(member.id, GroupRole.USER, role.id.toLong(), member.orgId))
        )
    }
}
