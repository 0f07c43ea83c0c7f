/*
 * Handles a role picked for a member: null means removal and goes through a confirmation dialog
 * that hands off to RemoveMemberLauncher, while any other role launches AddMemberTask for that
 * member and role in the fragment's lifecycle scope.
 */
package app.groupuser

import androidx.lifecycle.lifecycleScope
import app.dialog.ConfirmDialog
import app.member.MemberViewData
import com.tencent.cloud.smh.api.model.Role
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.qcloud.smh.drive.browse.shared.SharedUserManageFragment
import kotlinx.coroutines.launch

/**
 * 角色选择回调：为空时确认移除成员，否则修改成员角色
 */
internal class RoleChangeHandler(
    private val fragment: SharedUserManageFragment,
    private val member: MemberViewData
) : Function1<Role?, Unit> {
    override fun invoke(role: Role?) {
        if (role == null) {
            val w = ConfirmDialog()
            w.configure(
                "提示",
                "移除后，用户不能看到协作群组的内容，确定要移除？",
                ResourcesUtils.getString(R.string.cancel),
                "确认移除",
                titleVisible = true,
                contentVisible = true
            )
            // The dialog is shown on the parent fragment manager under the tag
            // DeleteConfirmDialog, and removal starts only from its confirm callback.
            w.showWithConfirm(
                fragment.parentFragmentManager,
                "DeleteConfirmDialog",
                RemoveMemberLauncher(fragment, member)
            )
        } else {
            fragment.lifecycleScope.launch {
                AddMemberTask(member, role, fragment)()
            }
        }
    }
}
