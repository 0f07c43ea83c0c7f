/*
 * Lists a collaboration group's temporary users and lets the group owner invite more.
 * createViewModel creates the view model and stores it in mViewModel. The member click handler and
 * inviteUser both read mViewModel, so neither may run before createViewModel. Tapping a member
 * opens a role dialog that also offers removal. Users returned by the invite screen are handed to
 * TempUserSyncJob on the fragment's lifecycle scope.
 */
package com.tencent.qcloud.smh.drive.browse.shared

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.tencent.cofile.R
import app.dialog.SharedRoleDialog
import app.filelist.DiffItemAdapter
import app.filelist.ItemViewHolder
import app.groupuser.RoleSelectedHandler
import app.groupuser.TemporaryUserViewModel
import app.member.MemberViewData
import app.viewmodel.ListViewModel
import com.tencent.cloud.smh.user.model.GroupRole
import com.tencent.qcloud.smh.drive.browse.invite.InviteGroupUserActivity
import kotlinx.coroutines.launch
import sharing.member.GroupMemberAdapter

/**
 * 协作群组临时用户列表
 */
class GroupTempUserFragment : GroupUserFragment(R.layout.fragment_group_temp_user) {


    override fun configureAdapter(adapter: DiffItemAdapter) {
        adapter.register(MemberViewData::class.java, GroupMemberAdapter().apply {
            listener = object : GroupMemberAdapter.GroupOptClickListener {
                override fun onClick(holder: ItemViewHolder, item: MemberViewData) {
                    // The dialog gets the group's roles and this member's current role, plus a
                    // remove-member option warning that the user will no longer see the group's
                    // content. RoleSelectedHandler then acts on the choice for this member.
                    SharedRoleDialog.newInstance(
                        mViewModel.roles,
                        item.role,
                        "移除成员",
                        "用户将不能看到该协作群组的内容"
                    ).showDialog(
                        this@GroupTempUserFragment.parentFragmentManager,
                        RoleSelectedHandler(this@GroupTempUserFragment, item)
                    )
                }
            }
        })
    }

    override fun createViewModel(): ListViewModel {
        mViewModel = ViewModelProvider(this)[TemporaryUserViewModel::class.java]
        return mViewModel
    }

    lateinit var mViewModel: TemporaryUserViewModel
    override fun inviteUser() {
        // Only the owner of a loaded group may invite; otherwise the call returns without doing
        // anything.
        val groupMedia = mViewModel.media ?: return
        if (groupMedia.groupRole != GroupRole.OWNER) {
            return
        }
        InviteGroupUserActivity.launcher.start(
            activity,
            groupMedia.id,
            groupMedia.isExternal||groupMedia.hasCrossOrgUser,
            null
        ) { list ->
            lifecycleScope.launch {
                TempUserSyncJob(this@GroupTempUserFragment, list).run()
            }
        }
    }

    override fun initListeners() {
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
