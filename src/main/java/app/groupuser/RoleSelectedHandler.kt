/*
 * Reacts to a role choice for one group member as a function of Role?. A null role shows a
 * confirmation dialog and, once confirmed, asks the fragment's view model to delete the member. A
 * non-null role asks the view model to update the member's role. Both calls run in coroutines on
 * the fragment's lifecycleScope.
 */
package app.groupuser

import app.dialog.ConfirmDialog
import app.member.MemberViewData
import com.tencent.cloud.smh.api.model.Role
import com.tencent.cloud.smh.user.model.DeleteGroupUsers
import com.tencent.cloud.smh.user.model.GroupRole
import com.tencent.cloud.smh.user.model.GroupUser
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.qcloud.smh.drive.browse.shared.GroupTempUserFragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class RoleSelectedHandler(
    private val fragment: GroupTempUserFragment,
    private val item: MemberViewData
) : (Role?) -> Unit {

    override fun invoke(role: Role?) {
        if (role == null) {
            // 未选择角色：弹窗确认后将用户移出群组
            val dialog = ConfirmDialog()
            dialog.configure(
                "提示",
                "移除后，用户不能看到协作群组的内容，确定要移除？",
                ResourcesUtils.getString(R.string.cancel),
                "确认移除",
                titleVisible = true,
                contentVisible = true
            )
            dialog.showWithConfirm(fragment.parentFragmentManager, "DeleteConfirmDialog") {
                fragment.lifecycleScope.launch {
                    // The delete runs only when the member already has a role. If item.role is
                    // null, confirming the dialog does nothing.
                    item.role?.apply {
                        fragment.mViewModel.deleteGroupUsers(
                            listOf(DeleteGroupUsers.DeleteGroupUser(item.id, item.orgId)),
                            item
                        )
                    }
                }
            }
        } else {
            fragment.lifecycleScope.launch {
                // Sends a one-element list for this member, with GroupRole.USER and the chosen
                // role's id converted to Long.
                fragment.mViewModel.modifyGroupUsers(
                    listOf(
                        GroupUser(
                            item.id,
                            GroupRole.USER,
                            role.id.toLong(),
                            item.orgId
                        )
                    )
                )
            }
        }
    }
}
